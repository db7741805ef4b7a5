/*
 * Empty class with no fields or methods; only its type can tell it apart.
 */
package com.seltanex.soltefen.views.letter.time.event;

public class LetterTimeUpdatedEvent {
}
