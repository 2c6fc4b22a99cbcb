/*
 * Maps a day number from 0 to 6 to an English weekday name, with 0 being Sunday; an out-of-range
 * number prints a message and falls back to 0.
 */
package com.eltavo.constellations.utils;

class Week{
	   private String[] sWeek = { "Sunday", "Monday",
	      "Tuesday", "Wednesday", "Thursday", "Friday",
	      "Saturday"};
	   int iWeek;
	   public Week(){
	      iWeek = 0;
	   }
	   
	   public Week(int w){
	      if(w<=6 && w>=0){
	         iWeek = w;
	      }else{
	         System.out.println("Week out of range, I think you want Sunday");
	         iWeek = 0;
	      }
	   }
	   
	   public String toString(){
	      return sWeek[iWeek];
	   }
	}
