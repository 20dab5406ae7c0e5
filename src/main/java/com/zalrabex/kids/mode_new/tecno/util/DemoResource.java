/*
 * Holds hard-coded demo data built at class load. There are seven music albums of five titles
 * each, with matching file paths and durations, rows of app listing text, and four video paths.
 * All paths hang off one root folder, and every array is a public mutable static.
 */
package com.zalrabex.kids.mode_new.tecno.util;

public class DemoResource {
	/**
	 * Relative, with no leading slash; every music and video path below is built by appending to
	 * it.
	 */
	public static final String PATH = "sdcard/zalrabex";

    /**
     * Album n lines up with Name n, Path n and Time n by index, and each of those arrays holds
     * five entries.
     */
    public static class Music{
    	
        /**
         * These arrays are not final, so any code can replace them at run time, but Path1 keeps
         * the strings built at class load.
         */
        public  static String[] Name1 =
                {
                        "Come And Go With Me",
                        "Deep and Wide",
                        "Father Abraham",
                        "Fishers Of Men",
                        "His Banner Over Me Is Love",
                };

        public static String[] Name2 =
                {
                        "Dare To Be A Daniel",
                        "Do Lord",
                        "Everybody Ought To Know",
                        "Into My Heart",
                        "Jesus Loves Me"
                };

        /**
         * Titles go into Path3 verbatim, so the full-width exclamation mark in index 1 also ends
         * up in that file path.
         */
        public static String[] Name3 =
                {
                 "Amazing Grace",
                 "Prasie Him! Praise Him！",
                 "Redeemed", 
                 "Standing on The Promises",
                 "Worship The King",
                };

        public static String[] Name4 =
                {
                        "All Through The Night",
                        "Brahm’s Lullaby",
                        "Day Is Done",
                        "Frere Jacques",
                        "Go To Sleep",
                };

        public static String[] Name5 =
                {
                        "Alleluia",
                        "Evening Prayer",
                        "Kum-Ba-Yah",
                        "Praise The Lord Together",
                        "The Lord Is My Shepherd",
                };

        /**
         * Curly apostrophes and a full-width comma are kept exactly, and Path6 inherits them.
         */
        public static String[] Name6 =
                {
                        "I’ve Been Working On The Railroad",
                        "She’ll Be Coming ’Round The Mountain",
                        "Shoo Fly， Don’t Bother Me",
                        "The Farmer In The Dell",
                        "Where Is Thumbkin",

                };
        
        public static String[] Name7 =
                {
                        "B-I-N-G-O", 
                        "Fingers，Noses and Toes",
                        "John，Jacob，Jingleheimer Schmidt",
                        "Skinny Marinky Dinky，Dink",
                        "Who Built The Ark",
                };
       

        /**
         * Album names are used as folder names under PATH with their case as written, so Album1
         * gives the folder sdcard/zalrabex/action Bible Songs.
         */
        public static String Album1 = "action Bible Songs";
        public static String Album2 = "bible songs";
        public static String Album3 = "hymns for kids";
        public static String Album4 = "lullabies";
        public static String Album5 = "praise Songs";
        public static String Album6 = "preschool songs";
        public static String Album7 = "silly songs";
       

        /**
         * Path1[i] is PATH/Album1/Name1[i] with no extension, e.g. index 2 gives
         * sdcard/zalrabex/action Bible Songs/Father Abraham. These must stay below the Name and
         * Album fields, because static initializers run in textual order and a forward reference
         * by simple name does not compile.
         */
        public static  String[] Path1 =
                {       
                        PATH +"/" + Album1 + "/" + Name1[0],
                        PATH +"/" + Album1 + "/" + Name1[1],
                        PATH +"/" + Album1 + "/" + Name1[2],
                        PATH +"/" + Album1 + "/" + Name1[3],
                        PATH +"/" + Album1 + "/" + Name1[4],

                };
        /**
         * Same layout for album 2: index 0 gives sdcard/zalrabex/bible songs/Dare To Be A Daniel.
         */
        public static String[] Path2 =
                {
                        PATH +"/" + Album2 + "/" + Name2[0],
                        PATH +"/" + Album2 + "/" + Name2[1], 
                        PATH +"/" + Album2 + "/" + Name2[2],
                        PATH +"/" + Album2 + "/" + Name2[3], 
                        PATH +"/" + Album2 + "/" + Name2[4],
                };
        public static String[] Path3 =
                {      
                        PATH +"/" + Album3 + "/" + Name3[0],
                        PATH +"/" + Album3 + "/" + Name3[1], 
                        PATH +"/" + Album3 + "/" + Name3[2],
                        PATH +"/" + Album3 + "/" + Name3[3],
                        PATH +"/" + Album3 + "/" + Name3[4],
                };
        public static String[] Path4 =
                {
                        PATH +"/" + Album4 + "/" + Name4[0],
                        PATH +"/" + Album4 + "/" + Name4[1], 
                        PATH +"/" + Album4 + "/" + Name4[2],
                        PATH +"/" + Album4 + "/" + Name4[3], 
                        PATH +"/" + Album4 + "/" + Name4[4],
                };
        public static String[] Path5 =
                {
                        PATH +"/" + Album5 + "/" + Name5[0],
                        PATH +"/" + Album5 + "/" + Name5[1], 
                        PATH +"/" + Album5 + "/" + Name5[2],
                        PATH +"/" + Album5 + "/" + Name5[3], 
                        PATH +"/" + Album5 + "/" + Name5[4],
                };
        public static String[] Path6 =
                {
                        PATH +"/" + Album6 + "/" + Name6[0],
                        PATH +"/" + Album6 + "/" + Name6[1], 
                        PATH +"/" + Album6 + "/" + Name6[2],
                        PATH +"/" + Album6 + "/" + Name6[3],
                        PATH +"/" + Album6 + "/" + Name6[4],

                };
        public static String[] Path7 =
                {
                        PATH +"/" + Album7 + "/" + Name7[0],
                        PATH +"/" + Album7 + "/" + Name7[1], 
                        PATH +"/" + Album7 + "/" + Name7[2],
                        PATH +"/" + Album7 + "/" + Name7[3], 
                        PATH +"/" + Album7 + "/" + Name7[4],
                };
        
        /**
         * Durations are mm:ss text, one per song of album 1 in Name1 order; Time2 to Time7 hold
         * 01:00 for every song.
         */
        public static String[] Time1 =
            {
        		"01:12",
        		"01:34",
        		"02:01",
        		"01:05",
        		"01:25",
            };
       public static String[] Time2 =
            {
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
            };
        public static String[] Time3 =
            {
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
            };
        public static String[] Time4 =
            {
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
            };
        public static String[] Time5 =
            {
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
            };
        public static String[] Time6 =
            {
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
            };
        public static String[] Time7 =
            {
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
        		"01:00",
            };
        
    }

    /**
     * PackageName1 to PackageName5 hold five empty strings each, while the a, b, c and d groups
     * hold four entries per array.
     */
    public static class APP{

        public static String[] PackageName1 = {"","","","",""};
        public static String[] PackageName2 = {"","","","",""};
        public static String[] PackageName3 = {"","","","",""};
        public static String[] PackageName4 = {"","","","",""};
        public static String[] PackageName5 = {"","","","",""};

        public static String[] a2 = {"","","",""};
        /**
         * a3, b3 and c3 each repeat one label four times, spelled exactly as shown.
         */
        public static String[] a3 = {"edugration","edugration","edugration","edugration"};
        public static String[] a4 = {"","","",""};

        public static String[] b2 = {"","","",""};
        public static String[] b3 = {"animation","animation","animation","animation"};
        public static String[] b4 = {"","","",""};

        public static String[] c2 = {"","","",""};
        public static String[] c3 = {"story book","story book","story book","story book"};
        public static String[] c4 = {"","","",""};

        /**
         * d2 repeats the first four Name1 titles, but d4 agrees with Time1 only at index 0
         * (01:12); the other three durations differ.
         */
        public static String[] d2 = {"Come And Go With Me","Deep and Wide","Father Abraham","Fishers Of Men"};
        public static String[] d3 = {"education","education","education","education"};
        public static String[] d4 = {"01:12","01:03","02:22","01:46"};

    }

    /**
     * Each array has one path at index 0 followed by four empty strings, matching the five-slot
     * length of the music arrays, e.g. Path2[0] is sdcard/zalrabex/video/02_01.mp4.
     */
    public static class Video{
        public static String[] Path1 =
                {
                        PATH +"/" + "video" + "/" + "01_01.mp4",
                        "", "", "", "",
                };
        public static String[] Path2 =
                {
                        PATH +"/" + "video" + "/" + "02_01.mp4",
                        "", "", "", "",
                };
        public static String[] Path3 =
                {
                        PATH +"/" + "video" + "/" + "03_01.mp4",
                        "", "", "", "",
                };
        public static String[] Path4 =
                {
                        PATH +"/" + "video" + "/" + "04_01.mp4",
                        "", "", "", "",
                };
    }

    public static class Book{

    }

}
