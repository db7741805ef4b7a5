/*
 * One page of bookshelf works, holding the works array and a next_page number.
 */
package com.seltanex.soltefen.repository.server.model;

public class BookShelfItems {
    public int next_page;
    public BookShelfItem[] works;
}
