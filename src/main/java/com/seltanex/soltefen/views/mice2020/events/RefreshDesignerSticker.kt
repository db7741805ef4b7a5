/*
 * Declares a class with no fields, so instances carry only their type.
 */
package com.seltanex.soltefen.views.mice2020.events

class RefreshDesignerSticker
