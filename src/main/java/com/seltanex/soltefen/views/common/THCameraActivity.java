/*
 * Declares an empty class with no members or behavior.
 */
package com.seltanex.soltefen.views.common;

public class THCameraActivity {}
