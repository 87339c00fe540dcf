package com.dornelin.photomontage.activity;

import com.dornelin.photomontage.provider.BaseFileProvider;

/**
 * Exists only to give the manifest a class of its own. All behaviour comes from BaseFileProvider.
 */
public class GenericFileProvider extends BaseFileProvider {

}
