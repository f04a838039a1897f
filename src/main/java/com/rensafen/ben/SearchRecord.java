/*
 * Pairs a Long id with a search text, and bases equality and hashing on the text alone, so
 * collections treat two records with the same text as one.
 */
package com.rensafen.ben;

public class SearchRecord {

    private Long id;
    private String searchname;

    public SearchRecord() {
    }

    public SearchRecord( Long id ) {
        this.id = id;
    }

    public SearchRecord( Long id, String searchname ) {
        this.id = id;
        this.searchname = searchname;
    }

    public Long getId() {
        return id;
    }


    public void setId( Long id ) {
        this.id = id;
    }

    public String getSearchname() {
        return searchname;
    }

    public void setSearchname( String searchname ) {
        this.searchname = searchname;
    }

    /** Records are equal when their search text is equal (both null counts as equal). */
    @Override
    public boolean equals( Object o ) {
        // instanceof is false for null, so a null argument returns false here.
        if( !( o instanceof SearchRecord ) ) {
            return false;
        }
        // The id is ignored: (1, "milk") equals (2, "milk"), and two records whose text is null
        // are also equal.
        if( searchname == null ? ( ( SearchRecord ) o ).searchname == null : searchname.equals( ( ( SearchRecord ) o ).searchname ) ) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so equal records always share a hash; null text
        // hashes to 0.
        return searchname == null ? 0 : searchname.hashCode();
    }

}
