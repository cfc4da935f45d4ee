package com.mivenex.swiftcloud;

import android.app.Activity;

/** Stand-in for a screen of the rest of the program: declared in the manifest, no more. */
public class Basket extends Activity {
}
