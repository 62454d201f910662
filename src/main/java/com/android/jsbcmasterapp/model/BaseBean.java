package com.android.jsbcmasterapp.model;

import java.io.Serializable;

/**
 * Root of every bean; Serializable so pages can be cached to file and passed in bundles.
 */
public class BaseBean implements Serializable {
}
