/*
 * One saved tag row as getTagsList reads it from the nfc_card_data table, with each column kept as
 * text except the row id.
 */
package com.ixvodor.nfctagreaderwriter.classes;

public class NFCTagData {

    /**
     * Filled from row_id by getTagsList and used by deleteTagByID; it stays 0 on objects not
     * loaded from the database.
     */
    public int row_ID = 0;
    public String tag_name = "";
    public String tag_data = "";
    public String tag_created_date = "";
    public String tag_content = "";
    public String hex_id = "";
    public String rev_hex_id = "";
    public String dec_id = "";
    public String rev_dec_id = "";
    public String max_Transceive_length = "";
    public String max_Transceive_time_out = "";
    public String tag_technologies = "";
    public String mifare_classic_type = "";
    public String mifare_size = "";
    public String mifare_sector = "";
    public String mifare_blocks = "";

}
