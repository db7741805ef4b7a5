package com.seltanex.soltefen.views.milestone.event;

/**
 * A moment was given a family tag.
 */
public class NewFamilyTagEvent {
}
