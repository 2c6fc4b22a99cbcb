/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.belvatix.utils.view;

public class PopUtils {
}
