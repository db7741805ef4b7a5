/*
 * Declares a class with no fields or methods, so it has no behavior.
 */
package com.seltanex.soltefen.views.upload.queue;

public class AVVideoFragment {

}
