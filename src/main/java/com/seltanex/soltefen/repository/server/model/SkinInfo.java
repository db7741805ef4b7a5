/*
 * Wraps the list of available skins under the name themes.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class SkinInfo {
    public List<Skin> themes;
}
