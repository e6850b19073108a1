/*
 * Shows the imprint layout under the general menu, with no behaviour of its own.
 */
package ch.mda.sbbrailawayfreizeit;

import android.os.Bundle;

/**
 * Shows the app's imprint.
 */
public class ImprintActivity extends GeneralMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);
    }
}
