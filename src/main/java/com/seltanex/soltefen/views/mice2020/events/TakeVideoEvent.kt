/*
 * Carries a single read-only Boolean, record, fixed when the object is created.
 */
package com.seltanex.soltefen.views.mice2020.events

class TakeVideoEvent(val record: Boolean)
