/*
 * Holds fixed lookup data for the rest of the program: a JSON array text listing 77 provinces,
 * plus groups of numeric codes for parking request statuses, notifications, languages, customer
 * types, zone types and an on/off flag. Nothing here is computed or loaded at run time; every
 * value is a compile-time constant. Callers read them as Constant.X or Constant.Group.X without
 * creating any object. The province text must be parsed by the caller with a JSON library before
 * use. The numeric groups are plain integers with no enum type behind them, so any int or byte
 * compiles where one of them is expected.
 */
package com.branofen.production.AppConfig;

/**
 * Constant has only static final members and is used purely as a namespace. The nested groups are
 * declared as inner classes rather than static nested classes, but this still works because their
 * fields are static compile-time constants reachable through the class name alone, with no
 * enclosing instance needed.
 */
public class Constant {

    /**
     * Each element carries PROVINCE_ID as a JSON number and PROVINCE_CODE as a two-digit JSON
     * string, so a parser yields different types for them and they are not interchangeable. IDs
     * run 1 to 77 without gaps in list order, while codes jump: ID 18 has code "27" and ID 19 has
     * code "30". A lookup by code must therefore search or index the parsed list rather than
     * derive the code from the ID. Because the array is one string literal, edits must keep the
     * escaped quotes, the commas between elements and the absence of a comma after the last
     * element.
     */
    public static final String province = "[\n" +
            "  { \"PROVINCE_ID\": 1, \"PROVINCE_CODE\": \"10\", \"PROVINCE_NAME\": \"กรุงเทพมหานคร\", \"PROVINCE_NAME_EN\": \"Bangkok\" },\n" +
            "  { \"PROVINCE_ID\": 2, \"PROVINCE_CODE\": \"11\", \"PROVINCE_NAME\": \"สมุทรปราการ\", \"PROVINCE_NAME_EN\": \"Samut Prakan\" },\n" +
            "  { \"PROVINCE_ID\": 3, \"PROVINCE_CODE\": \"12\", \"PROVINCE_NAME\": \"นนทบุรี\", \"PROVINCE_NAME_EN\": \"Nonthaburi\" },\n" +
            "  { \"PROVINCE_ID\": 4, \"PROVINCE_CODE\": \"13\", \"PROVINCE_NAME\": \"ปทุมธานี\", \"PROVINCE_NAME_EN\": \"Pathum Thani\" },\n" +
            "  { \"PROVINCE_ID\": 5, \"PROVINCE_CODE\": \"14\", \"PROVINCE_NAME\": \"พระนครศรีอยุธยา\", \"PROVINCE_NAME_EN\": \"Phra Nakhon Si Ayutthaya\" },\n" +
            "  { \"PROVINCE_ID\": 6, \"PROVINCE_CODE\": \"15\", \"PROVINCE_NAME\": \"อ่างทอง\", \"PROVINCE_NAME_EN\": \"Ang Thong\" },\n" +
            "  { \"PROVINCE_ID\": 7, \"PROVINCE_CODE\": \"16\", \"PROVINCE_NAME\": \"ลพบุรี\", \"PROVINCE_NAME_EN\": \"Lopburi \" },\n" +
            "  { \"PROVINCE_ID\": 8, \"PROVINCE_CODE\": \"17\", \"PROVINCE_NAME\": \"สิงห์บุรี\", \"PROVINCE_NAME_EN\": \"Sing Buri\" },\n" +
            "  { \"PROVINCE_ID\": 9, \"PROVINCE_CODE\": \"18\", \"PROVINCE_NAME\": \"ชัยนาท\", \"PROVINCE_NAME_EN\": \"Chai Nat\" },\n" +
            "  { \"PROVINCE_ID\": 10, \"PROVINCE_CODE\": \"19\", \"PROVINCE_NAME\": \"สระบุรี\", \"PROVINCE_NAME_EN\": \"Saraburi \" },\n" +
            "  { \"PROVINCE_ID\": 11, \"PROVINCE_CODE\": \"20\", \"PROVINCE_NAME\": \"ชลบุรี\", \"PROVINCE_NAME_EN\": \"Chonburi \" },\n" +
            "  { \"PROVINCE_ID\": 12, \"PROVINCE_CODE\": \"21\", \"PROVINCE_NAME\": \"ระยอง\", \"PROVINCE_NAME_EN\": \"Rayong \" },\n" +
            "  { \"PROVINCE_ID\": 13, \"PROVINCE_CODE\": \"22\", \"PROVINCE_NAME\": \"จันทบุรี\", \"PROVINCE_NAME_EN\": \"Chanthaburi \" },\n" +
            "  { \"PROVINCE_ID\": 14, \"PROVINCE_CODE\": \"23\", \"PROVINCE_NAME\": \"ตราด\", \"PROVINCE_NAME_EN\": \"Trat \" },\n" +
            "  { \"PROVINCE_ID\": 15, \"PROVINCE_CODE\": \"24\", \"PROVINCE_NAME\": \"ฉะเชิงเทรา\", \"PROVINCE_NAME_EN\": \"Chachoengsao \" },\n" +
            "  { \"PROVINCE_ID\": 16, \"PROVINCE_CODE\": \"25\", \"PROVINCE_NAME\": \"ปราจีนบุรี\", \"PROVINCE_NAME_EN\": \"Prachinburi \" },\n" +
            "  { \"PROVINCE_ID\": 17, \"PROVINCE_CODE\": \"26\", \"PROVINCE_NAME\": \"นครนายก\", \"PROVINCE_NAME_EN\": \"Nakhon Nayok \" },\n" +
            "  { \"PROVINCE_ID\": 18, \"PROVINCE_CODE\": \"27\", \"PROVINCE_NAME\": \"สระแก้ว\", \"PROVINCE_NAME_EN\": \"Sa Kaeo\" },\n" +
            "  { \"PROVINCE_ID\": 19, \"PROVINCE_CODE\": \"30\", \"PROVINCE_NAME\": \"นครราชสีมา\", \"PROVINCE_NAME_EN\": \"Nakhon Ratchasima\" },\n" +
            "  { \"PROVINCE_ID\": 20, \"PROVINCE_CODE\": \"31\", \"PROVINCE_NAME\": \"บุรีรัมย์\", \"PROVINCE_NAME_EN\": \"Buriram \" },\n" +
            "  { \"PROVINCE_ID\": 21, \"PROVINCE_CODE\": \"32\", \"PROVINCE_NAME\": \"สุรินทร์\", \"PROVINCE_NAME_EN\": \"Surin \" },\n" +
            "  { \"PROVINCE_ID\": 22, \"PROVINCE_CODE\": \"33\", \"PROVINCE_NAME\": \"ศรีสะเกษ\", \"PROVINCE_NAME_EN\": \"Sisaket \" },\n" +
            "  { \"PROVINCE_ID\": 23, \"PROVINCE_CODE\": \"34\", \"PROVINCE_NAME\": \"อุบลราชธานี\", \"PROVINCE_NAME_EN\": \"Ubon Ratchathani\" },\n" +
            "  { \"PROVINCE_ID\": 24, \"PROVINCE_CODE\": \"35\", \"PROVINCE_NAME\": \"ยโสธร\", \"PROVINCE_NAME_EN\": \"Yasothon \" },\n" +
            "  { \"PROVINCE_ID\": 25, \"PROVINCE_CODE\": \"36\", \"PROVINCE_NAME\": \"ชัยภูมิ\", \"PROVINCE_NAME_EN\": \"Chaiyaphum \" },\n" +
            "  { \"PROVINCE_ID\": 26, \"PROVINCE_CODE\": \"37\", \"PROVINCE_NAME\": \"อำนาจเจริญ\", \"PROVINCE_NAME_EN\": \"Amnat Charoen\" },\n" +
            "  { \"PROVINCE_ID\": 27, \"PROVINCE_CODE\": \"39\", \"PROVINCE_NAME\": \"หนองบัวลำภู\", \"PROVINCE_NAME_EN\": \"Nong Bua Lamphu\" },\n" +
            "  { \"PROVINCE_ID\": 28, \"PROVINCE_CODE\": \"40\", \"PROVINCE_NAME\": \"ขอนแก่น\", \"PROVINCE_NAME_EN\": \"Khon Kaen\" },\n" +
            "  { \"PROVINCE_ID\": 29, \"PROVINCE_CODE\": \"41\", \"PROVINCE_NAME\": \"อุดรธานี\", \"PROVINCE_NAME_EN\": \"Udon Thani\" },\n" +
            "  { \"PROVINCE_ID\": 30, \"PROVINCE_CODE\": \"42\", \"PROVINCE_NAME\": \"เลย\", \"PROVINCE_NAME_EN\": \"Loei \" },\n" +
            "  { \"PROVINCE_ID\": 31, \"PROVINCE_CODE\": \"43\", \"PROVINCE_NAME\": \"หนองคาย\", \"PROVINCE_NAME_EN\": \"Nong Khai\" },\n" +
            "  { \"PROVINCE_ID\": 32, \"PROVINCE_CODE\": \"44\", \"PROVINCE_NAME\": \"มหาสารคาม\", \"PROVINCE_NAME_EN\": \"Maha Sarakham\" },\n" +
            "  { \"PROVINCE_ID\": 33, \"PROVINCE_CODE\": \"45\", \"PROVINCE_NAME\": \"ร้อยเอ็ด\", \"PROVINCE_NAME_EN\": \"Roi Et\" },\n" +
            "  { \"PROVINCE_ID\": 34, \"PROVINCE_CODE\": \"46\", \"PROVINCE_NAME\": \"กาฬสินธุ์\", \"PROVINCE_NAME_EN\": \"Kalasin \" },\n" +
            "  { \"PROVINCE_ID\": 35, \"PROVINCE_CODE\": \"47\", \"PROVINCE_NAME\": \"สกลนคร\", \"PROVINCE_NAME_EN\": \"Sakon Nakhon\" },\n" +
            "  { \"PROVINCE_ID\": 36, \"PROVINCE_CODE\": \"48\", \"PROVINCE_NAME\": \"นครพนม\", \"PROVINCE_NAME_EN\": \"Nakhon Phanom\" },\n" +
            "  { \"PROVINCE_ID\": 37, \"PROVINCE_CODE\": \"49\", \"PROVINCE_NAME\": \"มุกดาหาร\", \"PROVINCE_NAME_EN\": \"Mukdahan \" },\n" +
            "  { \"PROVINCE_ID\": 38, \"PROVINCE_CODE\": \"50\", \"PROVINCE_NAME\": \"เชียงใหม่\", \"PROVINCE_NAME_EN\": \"Chiang Mai\" },\n" +
            "  { \"PROVINCE_ID\": 39, \"PROVINCE_CODE\": \"51\", \"PROVINCE_NAME\": \"ลำพูน\", \"PROVINCE_NAME_EN\": \"Lamphun \" },\n" +
            "  { \"PROVINCE_ID\": 40, \"PROVINCE_CODE\": \"52\", \"PROVINCE_NAME\": \"ลำปาง\", \"PROVINCE_NAME_EN\": \"Lampang \" },\n" +
            "  { \"PROVINCE_ID\": 41, \"PROVINCE_CODE\": \"53\", \"PROVINCE_NAME\": \"อุตรดิตถ์\", \"PROVINCE_NAME_EN\": \"Uttaradit \" },\n" +
            "  { \"PROVINCE_ID\": 42, \"PROVINCE_CODE\": \"54\", \"PROVINCE_NAME\": \"แพร่\", \"PROVINCE_NAME_EN\": \"Phrae \" },\n" +
            "  { \"PROVINCE_ID\": 43, \"PROVINCE_CODE\": \"55\", \"PROVINCE_NAME\": \"น่าน\", \"PROVINCE_NAME_EN\": \"Nan \" },\n" +
            "  { \"PROVINCE_ID\": 44, \"PROVINCE_CODE\": \"56\", \"PROVINCE_NAME\": \"พะเยา\", \"PROVINCE_NAME_EN\": \"Phayao \" },\n" +
            "  { \"PROVINCE_ID\": 45, \"PROVINCE_CODE\": \"57\", \"PROVINCE_NAME\": \"เชียงราย\", \"PROVINCE_NAME_EN\": \"Chiang Rai\" },\n" +
            "  { \"PROVINCE_ID\": 46, \"PROVINCE_CODE\": \"58\", \"PROVINCE_NAME\": \"แม่ฮ่องสอน\", \"PROVINCE_NAME_EN\": \"Mae Hong Son\" },\n" +
            "  { \"PROVINCE_ID\": 47, \"PROVINCE_CODE\": \"60\", \"PROVINCE_NAME\": \"นครสวรรค์\", \"PROVINCE_NAME_EN\": \"Nakhon Sawan\" },\n" +
            "  { \"PROVINCE_ID\": 48, \"PROVINCE_CODE\": \"61\", \"PROVINCE_NAME\": \"อุทัยธานี\", \"PROVINCE_NAME_EN\": \"Uthai Thani\" },\n" +
            "  { \"PROVINCE_ID\": 49, \"PROVINCE_CODE\": \"62\", \"PROVINCE_NAME\": \"กำแพงเพชร\", \"PROVINCE_NAME_EN\": \"Kamphaeng Phet\" },\n" +
            "  { \"PROVINCE_ID\": 50, \"PROVINCE_CODE\": \"63\", \"PROVINCE_NAME\": \"ตาก\", \"PROVINCE_NAME_EN\": \"Tak \" },\n" +
            "  { \"PROVINCE_ID\": 51, \"PROVINCE_CODE\": \"64\", \"PROVINCE_NAME\": \"สุโขทัย\", \"PROVINCE_NAME_EN\": \"Sukhothai \" },\n" +
            "  { \"PROVINCE_ID\": 52, \"PROVINCE_CODE\": \"65\", \"PROVINCE_NAME\": \"พิษณุโลก\", \"PROVINCE_NAME_EN\": \"Phitsanulok \" },\n" +
            "  { \"PROVINCE_ID\": 53, \"PROVINCE_CODE\": \"66\", \"PROVINCE_NAME\": \"พิจิตร\", \"PROVINCE_NAME_EN\": \"Phichit \" },\n" +
            "  { \"PROVINCE_ID\": 54, \"PROVINCE_CODE\": \"67\", \"PROVINCE_NAME\": \"เพชรบูรณ์\", \"PROVINCE_NAME_EN\": \"Phetchabun \" },\n" +
            "  { \"PROVINCE_ID\": 55, \"PROVINCE_CODE\": \"70\", \"PROVINCE_NAME\": \"ราชบุรี\", \"PROVINCE_NAME_EN\": \"Ratchaburi \" },\n" +
            "  { \"PROVINCE_ID\": 56, \"PROVINCE_CODE\": \"71\", \"PROVINCE_NAME\": \"กาญจนบุรี\", \"PROVINCE_NAME_EN\": \"Kanchanaburi \" },\n" +
            "  { \"PROVINCE_ID\": 57, \"PROVINCE_CODE\": \"72\", \"PROVINCE_NAME\": \"สุพรรณบุรี\", \"PROVINCE_NAME_EN\": \"Suphan Buri\" },\n" +
            "  { \"PROVINCE_ID\": 58, \"PROVINCE_CODE\": \"73\", \"PROVINCE_NAME\": \"นครปฐม\", \"PROVINCE_NAME_EN\": \"Nakhon Pathom\" },\n" +
            "  { \"PROVINCE_ID\": 59, \"PROVINCE_CODE\": \"74\", \"PROVINCE_NAME\": \"สมุทรสาคร\", \"PROVINCE_NAME_EN\": \"Samut Sakhon\" },\n" +
            "  { \"PROVINCE_ID\": 60, \"PROVINCE_CODE\": \"75\", \"PROVINCE_NAME\": \"สมุทรสงคราม\", \"PROVINCE_NAME_EN\": \"Samut Songkhram\" },\n" +
            "  { \"PROVINCE_ID\": 61, \"PROVINCE_CODE\": \"76\", \"PROVINCE_NAME\": \"เพชรบุรี\", \"PROVINCE_NAME_EN\": \"Phetchaburi \" },\n" +
            "  { \"PROVINCE_ID\": 62, \"PROVINCE_CODE\": \"77\", \"PROVINCE_NAME\": \"ประจวบคีรีขันธ์\", \"PROVINCE_NAME_EN\": \"Prachuap Khiri Khan\" },\n" +
            "  { \"PROVINCE_ID\": 63, \"PROVINCE_CODE\": \"80\", \"PROVINCE_NAME\": \"นครศรีธรรมราช\", \"PROVINCE_NAME_EN\": \"Nakhon Si Thammarat\" },\n" +
            "  { \"PROVINCE_ID\": 64, \"PROVINCE_CODE\": \"81\", \"PROVINCE_NAME\": \"กระบี่\", \"PROVINCE_NAME_EN\": \"Krabi \" },\n" +
            "  { \"PROVINCE_ID\": 65, \"PROVINCE_CODE\": \"82\", \"PROVINCE_NAME\": \"พังงา\", \"PROVINCE_NAME_EN\": \"Phang Nga\" },\n" +
            "  { \"PROVINCE_ID\": 66, \"PROVINCE_CODE\": \"83\", \"PROVINCE_NAME\": \"ภูเก็ต\", \"PROVINCE_NAME_EN\": \"Phuket \" },\n" +
            "  { \"PROVINCE_ID\": 67, \"PROVINCE_CODE\": \"84\", \"PROVINCE_NAME\": \"สุราษฎร์ธานี\", \"PROVINCE_NAME_EN\": \"Surat Thani\" },\n" +
            "  { \"PROVINCE_ID\": 68, \"PROVINCE_CODE\": \"85\", \"PROVINCE_NAME\": \"ระนอง\", \"PROVINCE_NAME_EN\": \"Ranong \" },\n" +
            "  { \"PROVINCE_ID\": 69, \"PROVINCE_CODE\": \"86\", \"PROVINCE_NAME\": \"ชุมพร\", \"PROVINCE_NAME_EN\": \"Chumphon \" },\n" +
            "  { \"PROVINCE_ID\": 70, \"PROVINCE_CODE\": \"90\", \"PROVINCE_NAME\": \"สงขลา\", \"PROVINCE_NAME_EN\": \"Songkhla \" },\n" +
            "  { \"PROVINCE_ID\": 71, \"PROVINCE_CODE\": \"91\", \"PROVINCE_NAME\": \"สตูล\", \"PROVINCE_NAME_EN\": \"Satun \" },\n" +
            "  { \"PROVINCE_ID\": 72, \"PROVINCE_CODE\": \"92\", \"PROVINCE_NAME\": \"ตรัง\", \"PROVINCE_NAME_EN\": \"Trang \" },\n" +
            "  { \"PROVINCE_ID\": 73, \"PROVINCE_CODE\": \"93\", \"PROVINCE_NAME\": \"พัทลุง\", \"PROVINCE_NAME_EN\": \"Phatthalung \" },\n" +
            "  { \"PROVINCE_ID\": 74, \"PROVINCE_CODE\": \"94\", \"PROVINCE_NAME\": \"ปัตตานี\", \"PROVINCE_NAME_EN\": \"Pattani \" },\n" +
            "  { \"PROVINCE_ID\": 75, \"PROVINCE_CODE\": \"95\", \"PROVINCE_NAME\": \"ยะลา\", \"PROVINCE_NAME_EN\": \"Yala \" },\n" +
            "  { \"PROVINCE_ID\": 76, \"PROVINCE_CODE\": \"96\", \"PROVINCE_NAME\": \"นราธิวาส\", \"PROVINCE_NAME_EN\": \"Narathiwat \" },\n" +
            "  { \"PROVINCE_ID\": 77, \"PROVINCE_CODE\": \"97\", \"PROVINCE_NAME\": \"บึงกาฬ\", \"PROVINCE_NAME_EN\": \"Bueng Kan\" }\n" +
            "]";
    //ค่าสถานะของคำร้องขอจอดรถ
    public class history_id{
        /**
         * The values are distinct and consecutive from 0 to 10, so a stored status can be
         * range-checked with 0 <= v <= 10. The fields are byte, so a literal above 127 would not
         * compile in this group. Comparing a byte against an int variable or column value widens
         * it automatically.
         */
        public static final byte mulfunc_cancelreserve=0;       //ยกเลิก ส่วนระบบผิดปกติ
        public static final byte mulfunc_selectnewlot=1;       //ยกเลิก ส่วนระบบผิดปกติ เลือกใหม่
        public static final byte cancelParking_timeout=2;       //ยกเลิก เวลาหมด
        public static final byte car_moveout_lot=3;             //ยกเลิก รถออกจากช่องจอด
        public static final byte car_parking_lot=4;             //รถจอด
        /**
         * The numbering does not follow the order of a visit: car_out_gate is 5 and car_in_gate is
         * 6, so entry has the higher number. Code must test for specific named constants rather
         * than treat a larger value as a later step.
         */
        public static final byte car_out_gate=5;             //รถออก
        public static final byte car_in_gate=6;             //รถเข้า
        public static final byte payment_success=7;             //ชำระเงินเสร็จสิ้น
        public static final byte reserve_parking=8;             //จองช่องจอด
        public static final byte cancel_reserve=9;             //ยกเลิกการจอง
        /**
         * transfer_ticket holds the highest value, so a new status added to this group would take
         * 11 to keep the range contiguous.
         */
        public static final byte transfer_ticket=10;             //โอนตั๋ว
    };

    //ค่าสถานะของคำร้องขอจอดรถ
    public class notification_id{
        /**
         * Every field here has the same name and value as in history_id; for example, car_in_gate
         * is 6 in both. A number read as one group therefore means the same event in the other.
         * Any status added to one group needs the same number in the other to keep that match
         * true.
         */
        public static final byte mulfunc_cancelreserve=0;       //ยกเลิก ส่วนระบบผิดปกติ
        public static final byte mulfunc_selectnewlot=1;       //ยกเลิก ส่วนระบบผิดปกติ เลือกใหม่
        public static final byte cancelParking_timeout=2;       //ยกเลิก เวลาหมด
        public static final byte car_moveout_lot=3;             //ยกเลิก รถออกจากช่องจอด
        public static final byte car_parking_lot=4;             //รถจอด
        public static final byte car_out_gate=5;             //รถออก
        public static final byte car_in_gate=6;             //รถเข้า
        public static final byte payment_success=7;             //ชำระเงินเสร็จสิ้น
        public static final byte reserve_parking=8;             //จองช่องจอด
        public static final byte cancel_reserve=9;             //ยกเลิกการจอง
        public static final byte transfer_ticket=10;             //โอนตั๋ว
    };
    //ภาษา
    public class LANGUAGE {
        /**
         * The values start at 1 and leave 0 unassigned, so an int language field still at Java's
         * default of 0 matches neither TH nor EN.
         */
        public static final int TH=1;
        public static final int EN=2;
    }

    /**
     * None is 0, the value an int field holds before it is set, so an unset customer type reads as
     * None rather than as a real type.
     */
    public class CustomerType{
        public static final int None=0;
        public static final int Public=1;
        public static final int Private=2;
        public static final int Member=3;
        /**
         * Booking, at 4, is the only customer type with no ZoneType of the same number. The other
         * four names and values match ZoneType one for one; for example, Private is 2 in both.
         */
        public static final int Booking=4;
    }

    /**
     * ZoneType reuses the numbering of CustomerType from None to Member, so a customer type in
     * that range can be compared with a zone type directly by value.
     */
    public class ZoneType{
        public static final int None=0;
        public static final int Public=1;
        public static final int Private=2;
        public static final int Member=3;
    }

    /**
     * AntiPassback is a two-state flag stored as an int, with NotUse at 0, so an unset int field
     * counts as not in use. Any value other than 0 or 1 has no named meaning in this group.
     */
    public class AntiPassback{
        public static final int NotUse=0;
        public static final int Use=1;
    }
}
