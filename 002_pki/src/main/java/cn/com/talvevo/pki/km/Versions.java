/*
 * Lazily created singleton whose version list is read once from the "version" directory through
 * ShowPatch, when the instance is built. Its last entry, which comes from the most recently
 * modified file, is reported as the current version.
 */
package cn.com.talvevo.pki.km;

import java.util.List;

public class Versions {
	private Versions(){
		
	}
	
     private static Versions instance;
     
     private List<String> versionList = ShowPatch.getFilePatchList("version");
     
     public static Versions getInstance(){
    	 if(instance==null){
    		 synchronized (Versions.class) {
				if(instance==null){
					instance = new Versions();
				}
			}
    	 }
    	 return instance;
     }
     
     public String getCurrentVersion() {
 		if(versionList.size()>0){
 			return versionList.get(versionList.size()-1);
 		}else{
 			return "";
 		}
 	 }

	public List<String> getVersionList() {
		return versionList;
	}
     
     
}
