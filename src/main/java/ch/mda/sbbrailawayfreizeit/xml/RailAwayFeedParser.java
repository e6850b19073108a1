package ch.mda.sbbrailawayfreizeit.xml;

import ch.mda.sbbrailawayfreizeit.core.Category;
import ch.mda.sbbrailawayfreizeit.core.Geocode;
import ch.mda.sbbrailawayfreizeit.core.Offer;
import ch.mda.sbbrailawayfreizeit.core.Region;
import ch.mda.sbbrailawayfreizeit.core.Type;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RailAwayFeedParser {

	public Document document;

	/**
	 * Constructor
	 * 
	 * @param inputStream
	 */
	public RailAwayFeedParser(InputStream inputStream) {
		document = createDocument(inputStream);
	}

	/**
	 * Creates a XML document from the input stream
	 * 
	 * @param inputStream
	 * @return Document
	 */
	private Document createDocument(InputStream inputStream) {
		// Stays null when parsing fails. Exceptions are only printed, so every get method then
		// throws NullPointerException.
		Document document = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = factory.newDocumentBuilder();
			// Never load external entities referenced by the feed
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId,
						String systemId) {
					// Each entity resolves to empty content, so a declared DTD parses without
					// adding declarations.
					return new InputSource(new StringReader(""));
				}
			});
			InputSource inputSource = new InputSource(inputStream);
			document = db.parse(inputSource);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return document;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Returns the value of node
	 * 
	 * @param node
	 * @return String
	 */
	public String getTextNodeValue(Node node) {
		if (node != null) {
			if (node.hasChildNodes()) {
				Node child;
				for (child = node.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					// Only the first text child is returned; CDATA sections are a different node
					// type and are skipped.
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		// Empty for a null node, a childless node, or one without a text child.
		return "";
	}

	/**
	 * 
	 * Returns the value of node
	 * 
	 * @param node
	 * @return long
	 */
	public long getLongNodeValue(Node node) {
		// Throws NumberFormatException on empty or non-numeric text, including surrounding
		// whitespace.
		return Long.parseLong(getTextNodeValue(node));
	}

	/**
	 * Retrieves all types from the XML file
	 * 
	 * @return ArrayList<Type>
	 */
	public ArrayList<Type> getTypes() {
		ArrayList<Type> types = new ArrayList<Type>();
		// Uses the first types element and throws if there is none; nested category descendants
		// are collected too.
		NodeList typesList = ((Element) document.getElementsByTagName("types")
				.item(0)).getElementsByTagName("category");
		for (int i = 0; i < typesList.getLength(); i++) {
			Element value = (Element) typesList.item(i);
			String id = value.getAttribute("id");
			// An empty category element makes getFirstChild null and throws here.
			String title = value.getFirstChild().getNodeValue();

			Type type = new Type(id, title);
			types.add(type);
		}

		return types;
	}

	/**
	 * Retrieves all categories from the XML file
	 * 
	 * @return ArrayList<Category>
	 */
	public ArrayList<Category> getCategories() {
		ArrayList<Category> categories = new ArrayList<Category>();
		NodeList categoriesList = ((Element) document.getElementsByTagName(
				"categories").item(0)).getElementsByTagName("category");
		for (int i = 0; i < categoriesList.getLength(); i++) {
			Element value = (Element) categoriesList.item(i);
			String id = value.getAttribute("id");
			String title = value.getFirstChild().getNodeValue();

			Category category = new Category(id, title);
			categories.add(category);
		}

		return categories;
	}

	/**
	 * Retrieves all regions from the XML file
	 * 
	 * @return ArrayList<Region>
	 */
	public ArrayList<Region> getRegions() {
		ArrayList<Region> regions = new ArrayList<Region>();
		// Assumes the root element is the document's first child; a leading doctype or comment
		// fails this cast outside the catch.
		Element root = (Element) document.getChildNodes().item(0);
		NodeList nodes = root.getChildNodes();

		try {
			// The regions container must be the root's very last child node; trailing whitespace
			// or a comment there fails the cast and yields an empty list.
			NodeList regionsList = ((Element) nodes.item(nodes.getLength() - 1))
					.getElementsByTagName("region");
			for (int i = 0; i < regionsList.getLength(); i++) {
				Element value = (Element) regionsList.item(i);
				String id = value.getAttribute("id");
				String title = value.getFirstChild().getNodeValue();

				Region region = new Region(id, title);
				regions.add(region);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		return regions;
	}

	/**
	 * Retrieves all offers from the XML file including all the childnodes
	 * 
	 * @return ArrayList<Offer>
	 */
	public ArrayList<Offer> getOffers() {
		ArrayList<Offer> offers = new ArrayList<Offer>();
		NodeList nodeList = document.getElementsByTagName("offer");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Offer offer = new Offer();
			Element value = (Element) nodeList.item(i);
			String url = value.getAttribute("id");

			String title = getNodeValueByName(value, "title");
			String subtitle = getNodeValueByName(value, "subtitle");
			String s_abstract = getNodeValueByName(value, "abstract");
			// Unlike the text lookups, this throws when the offer has no image element.
			String imageSuffix = getAttributeValueByName(value, "image", "suffix");
			String image = getNodeValueByName(value, "image");
			String priorization = getNodeValueByName(value, "prioritization");
			String weather = getNodeValueByName(value, "weather");

			ArrayList<Geocode> geocodes = getGeocodesForOffer(value
					.getElementsByTagName("geocode"));
			// Only the first group counts; a group without a type attribute yields an empty
			// string, not "daytrip".
			String type = getType(value.getElementsByTagName("group"));
			ArrayList<Category> categories = getCategoriesForOffer(value
					.getElementsByTagName("category"));
			ArrayList<Region> regions = getRegionsForOffer(value
					.getElementsByTagName("region"));

			offer.setTitle(title);
			offer.setUrl(url);
			offer.setSubtitle(subtitle);
			offer.setM_abstract(s_abstract);
			// Image text and suffix are joined with no separator; a missing suffix attribute adds
			// nothing.
			offer.setImage(image + imageSuffix);
			offer.setProrization(priorization);
			offer.setWeather(weather);
			offer.setRegions(regions);
			offer.setGeocodes(geocodes);
			offer.setType(type);
			offer.setCategories(categories);

			offers.add(offer);
		}

		return offers;
	}

	/**
	 * Get the text value of a node identified by the nodeName
	 * @param element
	 * @param nodeName
	 * @return String
	 */
	private String getNodeValueByName(Element element, String nodeName) {
		String value = "";
		Element temp = (Element) element.getElementsByTagName(nodeName).item(0);
		try {
			// Catches both a missing element and an empty one, returning an empty string; a
			// non-text first child gives null instead.
			value = temp.getFirstChild().getNodeValue();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Get the attribute value of a child node identified by the attributeName
	 * @param element
	 * @param nodeName
	 * @param attributeName
	 * @return String
	 */
	private String getAttributeValueByName(Element element, String nodeName,
			String attributeName) {
		Element temp = (Element) element.getElementsByTagName(nodeName).item(0);
		return temp.getAttribute(attributeName);
	}

	/**
	 * Retrieve the regions within a offer from the XML file
	 * @param regionsList
	 * @return ArrayList<Region>
	 */
	private ArrayList<Region> getRegionsForOffer(NodeList regionsList) {
		ArrayList<Region> regions = new ArrayList<Region>();
		for (int i = 0; i < regionsList.getLength(); i++) {
			Element value = (Element) regionsList.item(i);
			// Offer regions carry only the element text, no id.
			Region region = new Region(value.getFirstChild().getNodeValue());
			regions.add(region);
		}

		return regions;
	}

	/**
	 * Retrieve the geocodes within a offer from the XML file
	 * @param geocodesList
	 * @return ArrayList<Geocode>
	 */
	private ArrayList<Geocode> getGeocodesForOffer(NodeList geocodesList) {
		ArrayList<Geocode> geocodes = new ArrayList<Geocode>();
		for (int i = 0; i < geocodesList.getLength(); i++) {
			Element value = (Element) geocodesList.item(i);
			// Coordinates stay strings; a missing one becomes an empty string.
			Geocode geocode = new Geocode(getNodeValueByName(value, "latitude"),
					getNodeValueByName(value, "longitude"));
			geocodes.add(geocode);
		}
		return geocodes;
	}

	/**
	 * Retrieve the type of a offer from the XML file, "daytrip" if it has no group
	 * @param groupsList
	 * @return String
	 */
	private String getType(NodeList groupsList) {
		Element element = (Element) groupsList.item(0);
		String type = "daytrip";
		try {
			type = element.getAttribute("type");
		} catch (NullPointerException e) {
		}
		return type;
	}

	/**
	 * Retrieve the categories within a offer from the XML file
	 * @param categoriesList
	 * @return ArrayList<Category>
	 */
	private ArrayList<Category> getCategoriesForOffer(NodeList categoriesList) {
		ArrayList<Category> categories = new ArrayList<Category>();
		for (int i = 0; i < categoriesList.getLength(); i++) {
			Element value = (Element) categoriesList.item(i);
			Category category = new Category(value.getFirstChild()
					.getNodeValue());
			categories.add(category);
		}
		return categories;
	}
}
