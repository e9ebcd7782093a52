/*
 * Flat table of integer error codes that IKscError extends, so its implementers can use the names
 * without qualification. Each constant's value is exactly the number in its name, so no two
 * constants share a value. The codes fall into sparse groups by their leading digits rather than
 * one sequence, and nothing here maps a code to a message or meaning.
 */
package com.cyvolio.offlinereader.exception;

/**
 * Fields in an interface are implicitly public static final, so the modifiers add nothing. As
 * compile-time constants, their values are copied into calling classes when those are compiled, so
 * a changed value only takes effect in classes rebuilt against it.
 */
public interface ErrorCodes {
    /**
     * ERROR_0 stands apart from every other group: it is the only code below 10001.
     */
    public static final int ERROR_0 = 0;
    /**
     * Twenty-nine consecutive codes from 10001 to 10029 with no gaps, the only five-digit codes in
     * the table.
     */
    public static final int ERROR_10001 = 10001;
    public static final int ERROR_10002 = 10002;
    public static final int ERROR_10003 = 10003;
    public static final int ERROR_10004 = 10004;
    public static final int ERROR_10005 = 10005;
    public static final int ERROR_10006 = 10006;
    public static final int ERROR_10007 = 10007;
    public static final int ERROR_10008 = 10008;
    public static final int ERROR_10009 = 10009;
    public static final int ERROR_10010 = 10010;
    public static final int ERROR_10011 = 10011;
    public static final int ERROR_10012 = 10012;
    public static final int ERROR_10013 = 10013;
    public static final int ERROR_10014 = 10014;
    public static final int ERROR_10015 = 10015;
    public static final int ERROR_10016 = 10016;
    public static final int ERROR_10017 = 10017;
    public static final int ERROR_10018 = 10018;
    public static final int ERROR_10019 = 10019;
    public static final int ERROR_10020 = 10020;
    public static final int ERROR_10021 = 10021;
    public static final int ERROR_10022 = 10022;
    public static final int ERROR_10023 = 10023;
    public static final int ERROR_10024 = 10024;
    public static final int ERROR_10025 = 10025;
    public static final int ERROR_10026 = 10026;
    public static final int ERROR_10027 = 10027;
    public static final int ERROR_10028 = 10028;
    public static final int ERROR_10029 = 10029;
    /**
     * 200000 is a lone code below the 22xxxx groups.
     */
    public static final int ERROR_200000 = 200000;
    /**
     * The 220xxx codes are sparse: 220001, then runs 220008–220015, 220040–220042, 220050–220063
     * and 220201–220226, so stepping through values one by one would meet undeclared numbers.
     */
    public static final int ERROR_220001 = 220001;
    public static final int ERROR_220008 = 220008;
    public static final int ERROR_220009 = 220009;
    public static final int ERROR_220010 = 220010;
    public static final int ERROR_220011 = 220011;
    public static final int ERROR_220012 = 220012;
    public static final int ERROR_220013 = 220013;
    public static final int ERROR_220014 = 220014;
    public static final int ERROR_220015 = 220015;
    public static final int ERROR_220040 = 220040;
    public static final int ERROR_220041 = 220041;
    public static final int ERROR_220042 = 220042;
    public static final int ERROR_220050 = 220050;
    public static final int ERROR_220051 = 220051;
    public static final int ERROR_220052 = 220052;
    public static final int ERROR_220053 = 220053;
    public static final int ERROR_220054 = 220054;
    public static final int ERROR_220055 = 220055;
    public static final int ERROR_220056 = 220056;
    public static final int ERROR_220057 = 220057;
    public static final int ERROR_220058 = 220058;
    public static final int ERROR_220059 = 220059;
    public static final int ERROR_220060 = 220060;
    public static final int ERROR_220061 = 220061;
    public static final int ERROR_220062 = 220062;
    public static final int ERROR_220063 = 220063;
    public static final int ERROR_220201 = 220201;
    public static final int ERROR_220202 = 220202;
    public static final int ERROR_220203 = 220203;
    public static final int ERROR_220204 = 220204;
    public static final int ERROR_220205 = 220205;
    public static final int ERROR_220206 = 220206;
    public static final int ERROR_220207 = 220207;
    public static final int ERROR_220208 = 220208;
    public static final int ERROR_220209 = 220209;
    public static final int ERROR_220210 = 220210;
    public static final int ERROR_220211 = 220211;
    public static final int ERROR_220212 = 220212;
    public static final int ERROR_220213 = 220213;
    public static final int ERROR_220214 = 220214;
    public static final int ERROR_220215 = 220215;
    public static final int ERROR_220216 = 220216;
    public static final int ERROR_220217 = 220217;
    public static final int ERROR_220218 = 220218;
    public static final int ERROR_220219 = 220219;
    public static final int ERROR_220220 = 220220;
    public static final int ERROR_220221 = 220221;
    public static final int ERROR_220222 = 220222;
    public static final int ERROR_220223 = 220223;
    public static final int ERROR_220224 = 220224;
    public static final int ERROR_220225 = 220225;
    public static final int ERROR_220226 = 220226;
    /**
     * 241301 is declared ahead of the 240xxx runs; declaration order carries no meaning because
     * every value is set explicitly.
     */
    public static final int ERROR_241301 = 241301;
    /**
     * Runs 240001–240020 and 240101–240111 follow, then small groups 240301–240303, 240401–240402
     * and the single 240601.
     */
    public static final int ERROR_240001 = 240001;
    public static final int ERROR_240002 = 240002;
    public static final int ERROR_240003 = 240003;
    public static final int ERROR_240004 = 240004;
    public static final int ERROR_240005 = 240005;
    public static final int ERROR_240006 = 240006;
    public static final int ERROR_240007 = 240007;
    public static final int ERROR_240008 = 240008;
    public static final int ERROR_240009 = 240009;
    public static final int ERROR_240010 = 240010;
    public static final int ERROR_240011 = 240011;
    public static final int ERROR_240012 = 240012;
    public static final int ERROR_240013 = 240013;
    public static final int ERROR_240014 = 240014;
    public static final int ERROR_240015 = 240015;
    public static final int ERROR_240016 = 240016;
    public static final int ERROR_240017 = 240017;
    public static final int ERROR_240018 = 240018;
    public static final int ERROR_240019 = 240019;
    public static final int ERROR_240020 = 240020;
    public static final int ERROR_240101 = 240101;
    public static final int ERROR_240102 = 240102;
    public static final int ERROR_240103 = 240103;
    public static final int ERROR_240104 = 240104;
    public static final int ERROR_240105 = 240105;
    public static final int ERROR_240106 = 240106;
    public static final int ERROR_240107 = 240107;
    public static final int ERROR_240108 = 240108;
    public static final int ERROR_240109 = 240109;
    public static final int ERROR_240110 = 240110;
    public static final int ERROR_240111 = 240111;
    public static final int ERROR_240301 = 240301;
    public static final int ERROR_240302 = 240302;
    public static final int ERROR_240303 = 240303;
    public static final int ERROR_240401 = 240401;
    public static final int ERROR_240402 = 240402;
    public static final int ERROR_240601 = 240601;
    /**
     * Four 25xxxx codes with wide gaps between them: 250001, 250002, 250301 and 250701.
     */
    public static final int ERROR_250001 = 250001;
    public static final int ERROR_250002 = 250002;
    public static final int ERROR_250301 = 250301;
    public static final int ERROR_250701 = 250701;
    /**
     * 299999 is the highest 2xxxxx code, and 300000 on the next line is the only 3xxxxx code.
     */
    public static final int ERROR_299999 = 299999;
    public static final int ERROR_300000 = 300000;
    /**
     * The 403xxx codes are scattered: 403000, seven more below 403031, the run 403301–403303 and
     * 403999.
     */
    public static final int ERROR_403000 = 403000;
    public static final int ERROR_403002 = 403002;
    public static final int ERROR_403005 = 403005;
    public static final int ERROR_403009 = 403009;
    public static final int ERROR_403011 = 403011;
    public static final int ERROR_403013 = 403013;
    public static final int ERROR_403028 = 403028;
    public static final int ERROR_403030 = 403030;
    public static final int ERROR_403301 = 403301;
    public static final int ERROR_403302 = 403302;
    public static final int ERROR_403303 = 403303;
    public static final int ERROR_403999 = 403999;
    /**
     * 500000–500014 run without gaps, followed by 500101–500103 and 500999.
     */
    public static final int ERROR_500000 = 500000;
    public static final int ERROR_500001 = 500001;
    public static final int ERROR_500002 = 500002;
    public static final int ERROR_500003 = 500003;
    public static final int ERROR_500004 = 500004;
    public static final int ERROR_500005 = 500005;
    public static final int ERROR_500006 = 500006;
    public static final int ERROR_500007 = 500007;
    public static final int ERROR_500008 = 500008;
    public static final int ERROR_500009 = 500009;
    public static final int ERROR_500010 = 500010;
    public static final int ERROR_500011 = 500011;
    public static final int ERROR_500012 = 500012;
    public static final int ERROR_500013 = 500013;
    public static final int ERROR_500014 = 500014;
    public static final int ERROR_500101 = 500101;
    public static final int ERROR_500102 = 500102;
    public static final int ERROR_500103 = 500103;
    public static final int ERROR_500999 = 500999;
    /**
     * 501000–501006 are consecutive, plus the single 501999.
     */
    public static final int ERROR_501000 = 501000;
    public static final int ERROR_501001 = 501001;
    public static final int ERROR_501002 = 501002;
    public static final int ERROR_501003 = 501003;
    public static final int ERROR_501004 = 501004;
    public static final int ERROR_501005 = 501005;
    public static final int ERROR_501006 = 501006;
    public static final int ERROR_501999 = 501999;
    /**
     * 503202 is declared before 503000, which again does not affect any value; the remaining
     * 503xxx codes are scattered up to 503999.
     */
    public static final int ERROR_503202 = 503202;
    public static final int ERROR_503000 = 503000;
    public static final int ERROR_503400 = 503400;
    public static final int ERROR_503401 = 503401;
    public static final int ERROR_503403 = 503403;
    public static final int ERROR_503404 = 503404;
    public static final int ERROR_503406 = 503406;
    public static final int ERROR_503413 = 503413;
    public static final int ERROR_503500 = 503500;
    public static final int ERROR_503504 = 503504;
    public static final int ERROR_503507 = 503507;
    public static final int ERROR_503599 = 503599;
    public static final int ERROR_503999 = 503999;
    /**
     * The 504xxx codes spread from 504000 to 504999 with no run longer than two.
     */
    public static final int ERROR_504000 = 504000;
    public static final int ERROR_504009 = 504009;
    public static final int ERROR_504022 = 504022;
    public static final int ERROR_504032 = 504032;
    public static final int ERROR_504088 = 504088;
    public static final int ERROR_504101 = 504101;
    public static final int ERROR_504104 = 504104;
    public static final int ERROR_504110 = 504110;
    public static final int ERROR_504111 = 504111;
    public static final int ERROR_504113 = 504113;
    public static final int ERROR_504400 = 504400;
    public static final int ERROR_504500 = 504500;
    public static final int ERROR_504501 = 504501;
    public static final int ERROR_504999 = 504999;
}
