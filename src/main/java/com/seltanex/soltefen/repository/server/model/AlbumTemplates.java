/*
 * Wraps an array of album templates under the work_templates field.
 */
package com.seltanex.soltefen.repository.server.model;

public class AlbumTemplates {
    public AlbumTemplate[] work_templates;
}
