/*
 * Holds the table and column names for the two SQLite tables that DatabaseHelper builds and
 * queries, as constants in nested classes so every statement spells them the same way.
 */
package com.telravan.pdf.ibooktest.databases;

public class Databases {
    /**
     * Book rows. The document id and the user id together form the primary key.
     */
    class Document {
        final static String TABLE_NAME = "document";
        final static String ID_DOC = "document_id";
        final static String ID_USER = "document_user";
        final static String DOC_URL = "document_url";
        final static String DOC_FILE = "document_file";
        final static String DOC_NAME_TH = "document_th";
        final static String DOC_NAME_EN = "document_en";
        final static String DOC_CATE = "document_cate";
        final static String DOC_COVER_URL = "document_img_url";
        final static String DOC_COVER = "document_img";
        final static String DOC_TYPE = "document_type";
    }

    /**
     * Category rows. cate_id is unique, and cate_ref holds the parent's cate_id, with 0 meaning
     * top level.
     */
    class Category {
        final static String TABLE_NAME = "cate";
        final static String CATE_ID = "cate_id";
        final static String CATE_SEQUENCE_NO = "sequenceNo";
        final static String CATE_NAME_TH = "cate_th";
        final static String CATE_NAME_EN = "cate_en";
        final static String CATE_COVER_URL = "cate_img_url";
        final static String CATE_REF = "cate_ref";
        final static String CATE_COVER = "cate_img";
    }
}
