/*
 * The manifest's FileProvider (authority com.dageek.eldavia_android.provider), through which the
 * keyboard shares its photos, stickers and GIFs.
 */
package com.eldavia.keyboard;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
