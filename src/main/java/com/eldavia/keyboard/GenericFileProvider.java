/*
 * Empty class with no fields or methods.
 */
package com.eldavia.keyboard;

public class GenericFileProvider {
}
