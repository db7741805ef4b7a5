/*
 * Wrapper holding a list of Area records under one field.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class Areas {
    public List<Area> areas;
}
