/*
 * A marker with no fields or methods, so only its type carries meaning.
 */
package com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus;

public class VIPM2YAutoFixEvent {
}
