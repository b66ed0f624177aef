package com.ralviria.foldergallery.Request;

import com.ralviria.foldergallery.model.MainModel;

/**
 * The answer of the adsid call, as MainModel models it.
 */
public class MainResponse extends MainModel {
}
