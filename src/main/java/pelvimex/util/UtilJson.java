/*
 * Converts objects to and from JSON strings with a fresh Gson instance on each call. The
 * three-argument reader also sets a date pattern for date fields.
 */
package pelvimex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UtilJson {
    
    public static <T> String toJson(T objeto){
        GsonBuilder gbuild=new GsonBuilder();
        Type type = new TypeToken< T >() {
        }.getType();
        Gson gson = gbuild.create();
         return gson.toJson(objeto,type);
    }
    
    public static <T> T fromJson(Class<T> clase,String objeto){
        GsonBuilder gbuild=new GsonBuilder();
        Gson gson = gbuild.create();
        return gson.fromJson(objeto, clase);
    }

    /**
     * padrao is the date format pattern Gson uses when it parses date fields.
     */
    public static <T> T fromJson(Class<T> clase,String objeto,String padrao){
        GsonBuilder gbuild=new GsonBuilder();
        gbuild.setDateFormat(padrao);
        Gson gson = gbuild.create();
        return gson.fromJson(objeto, clase);
    }
}
