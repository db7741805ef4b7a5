/*
 * Empty marker event; receivers respond to its type, as it carries no data.
 */
package com.seltanex.soltefen.views.babybook.event;

public class ChangeAlbumDescEvent {}
