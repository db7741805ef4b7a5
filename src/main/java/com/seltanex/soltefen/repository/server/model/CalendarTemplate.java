/*
 * Plain calendar template record: id, name, image, and the linked template's id and name.
 */
package com.seltanex.soltefen.repository.server.model;

public class CalendarTemplate {
     public int id;
     public String name;
     public String image;
     public int template_id;
     public String template_name;
}
