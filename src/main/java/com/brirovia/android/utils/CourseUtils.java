/*
 * Declares no fields or methods of its own.
 */
package com.brirovia.android.utils;

public class CourseUtils {

}
