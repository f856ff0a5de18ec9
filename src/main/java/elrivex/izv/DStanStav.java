/*
 * Holds one radio station's fields as read from the feed or from the base. Flags such as aktivna,
 * FAVORITE and bad_strm are strings that the import code compares with 1. Code in the same package
 * reads most fields directly, and plain getters and setters cover the rest.
 */
package elrivex.izv;

public class DStanStav{
	
	/**
	 * Row key passed to setAdressOfImage after the import; 0 until set.
	 */
	int ID=0;
	String IME;
	String STREAM;
	String VERXML;
	/**
	 * Defaults to 0, so a station counts as inactive unless the feed gives 1; the import inserts
	 * only stations marked 1.
	 */
	String aktivna="0";
	String FAVORITE;
	String GENRE;
	String PICTURE_LINK;
	String website;
	/**
	 * Empty by default, so a station without a date from the feed still stores and logs a non-null
	 * value.
	 */
	String dateOfLastUpdate="";
	String alarm_appointed;
	int zadnja_verzija_za_pravi_alarm;
	String adresaSlike="nekaadresa";

	
	/**
	 * 	IF ( bad_strm = 1 ) 
	 * in that case user has marked button thats stream is bad
	 */
	String bad_strm="0";

	
	
	/**
	 * favpor holds the position of the radio station in a list.
	 */ 
	int favpor;
	int idizcelel;

	/***  
	 * Tags of the station.
	 **/
	String tagovi="";

	 public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}
	
	 public int returnsTheLatestVersionForTheRightAlarm(){
		 return zadnja_verzija_za_pravi_alarm;
	 }
	 
	 public void  setsTheLatestVersionForTheRightAlarm(int lastVersion){
		zadnja_verzija_za_pravi_alarm = lastVersion;
	 }
	 
	public String getAlarmPosted(){
		return alarm_appointed;
	}
	
	public void setAlarmPosted(String alarmPosted){
		alarm_appointed=alarmPosted;
	}
	public String getSName(){
		return IME;
	}
	
	public void setSName(String sn){
		IME=sn;
	}
	
	public String getStream(){
		return STREAM;
	}
	
	public void setStream(String ss){
		STREAM=ss;
	}
	
	public String getLink(){
		return website;
	}
	
	public void set_websites(String link){
		website=link;
	}
	
	public String getGenre(){
		return GENRE;
	}
	
	public void setGenre(String sg){
		GENRE=sg;
	}
	
	public String getLinkSlike(){
		return PICTURE_LINK;
	}
	
	public void setLinkSlike(String slika){
		PICTURE_LINK=slika;
	}
	
	public String getFavorite(){
		return FAVORITE;
	}
	
	public void setFavorite(String favorite){
		FAVORITE=favorite;
	}
	
	public String getAktivna(){
		return aktivna;
	}
	
	public void setAktivna(String active){
		aktivna=active;
	}
	
	public int favporeduvrati(){ 
		return favpor;
	} 
	
	public void favporedusetuj(int favporedu){
		favpor=favporedu;
	}
	
	public int getOrgID(){
		return idizcelel;
	} 
	
	public void setOrgID(int orgid){
		idizcelel=orgid;
	} 
	
	public String getVXml(){
		return VERXML;
	}  
	
	public void setVXml(String xmlVersion){
		VERXML=xmlVersion;
	} 
	
}
