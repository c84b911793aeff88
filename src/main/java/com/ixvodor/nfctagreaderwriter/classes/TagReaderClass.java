/*
 * Details of one tag read: its content, forward and reversed ids in hex and decimal, transceive
 * limits, technologies and MIFARE layout, all as text.
 */
package com.ixvodor.nfctagreaderwriter.classes;

public class TagReaderClass {

    /**
     * InsertTagData stores this as created_date_time. Every field is trimmed there, so none may be
     * null.
     */
    public String reading_date = "";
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
