package com.seltanex.soltefen.repository.server.model;

/**
 * Bookshelf entry. created_at and updated_at are kept as raw strings and are not parsed here.
 */
public class BookShelfItem {
    public long id;//1234,
    public String type;//"regular",
    public String name;//"my hard book",
    public boolean auto_generated;//false,
    public BookShelfBabyInfo[] babies_in_work;/*"babies_in_work": [{
            "baby_id": 1234,
            "from_month": 15,
            "to_month": 20
        },{
            "baby_id": 1235,
            "from_month": 13,
            "to_month": 26
        }]*/
    public boolean has_banner;//false,
    public boolean editable;//true,
    public String layout_type;//"manga",
    public String created_at;//"2017-09-29T18:45:57Z",
    public String updated_at;//"2017-10-06T11:30:26Z",
    public BookShelfItemPreview preview;
}
