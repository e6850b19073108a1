/*
 * Copies a map's keys into a String array in the map's key iteration order, and can join them with
 * a given array, keys first or last.
 */
package ch.mda.sbbrailawayfreizeit.utils;

import java.util.Map;

public class HashMapUtils {

	public static String[] keysToArray(Map<String, String> map) {
		String[] array = new String[map.size()];
		int i = 0;
		for (String one : map.keySet()) {
			array[i] = one;
			i++;
		}
		return array;
	}

	public static String[] keysToArray(Map<String, String> map,
			String[] array, String where) {
		String[] keys = keysToArray(map);
		String[] newArray = new String[keys.length + array.length];
		int i = 0;

		// Only the exact string "before" puts the keys first; any other value puts them after
		// array, and a null where throws.
		if (where.equals("before")) {
			for (String one : keys) {
				newArray[i] = one;
				i++;
			}
			for (String one : array) {
				newArray[i] = one;
				i++;
			}
		} else {
			for (String one : array) {
				newArray[i] = one;
				i++;
			}
			for (String one : keys) {
				newArray[i] = one;
				i++;
			}
		}
		return newArray;
	}

}
