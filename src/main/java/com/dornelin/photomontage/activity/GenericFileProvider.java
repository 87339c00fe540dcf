package com.dornelin.photomontage.activity;

import androidx.core.content.FileProvider;

/**
 * Exists only to give the manifest a class of its own. All behaviour comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {

}
