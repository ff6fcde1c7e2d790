/*
 * Builds fixed, in-memory catalogues. One list holds game entries, each pairing a drawable loaded
 * through the supplied Context with an uppercase title. The other lists, one per game, hold server
 * entries, each pairing a region label with a host string. Every getter allocates a fresh
 * ArrayList, fills it in a hard-coded order and returns it, so the order of the add calls is the
 * order callers see. All server getters share the single serverList field, and no getter depends
 * on another having run first.
 */
package com.velsaro.wifianalyzerapp.utils

import android.content.Context

import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.models.GameModel
import com.velsaro.wifianalyzerapp.models.ServerModel

/**
 * Has no constructor parameters, so its only state is the two list references below. Both start as
 * null and are set only by the getters.
 */
class DataGenerator {

    /**
     * Null until the first getGamesList call. After that it refers to the list that call built,
     * and it is read only inside that method.
     */
    private var gamesList : ArrayList<GameModel>? = null
    /**
     * Shared by all eleven server getters. Each call points it at a new list, so after several
     * calls it refers to whichever getter ran last. Lists already handed to callers stay as they
     * were.
     */
    private var serverList : ArrayList<ServerModel>? = null



    /**
     * Returns 11 entries in a fixed order. For example, index 0 pairs the apex_logo drawable with
     * "APEX LEGENDS", index 8 pairs pubg with "PUBG", and index 10 pairs rainbow with
     * "RAINBOWSIX". Every call loads each drawable again through context.resources.
     */
    fun getGamesList(context: Context) : ArrayList<GameModel>{
        // A new list on each call means a caller that edits its returned list does not change what
        // the next call returns.
        gamesList = ArrayList()

        // Each entry's drawable is resolved eagerly here, so a missing resource id fails the whole
        // call rather than one row later.
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.apex_logo),"APEX LEGENDS"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.battlefield_logo),"BATTLEFIELD V"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.cod_logo),"COD MODERN WARFARE"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.cs_go),"CS GO"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.dota),"DOTA 2"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.fortnite),"FORTNITE"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.legend_logo),"LEAGUE OF LEGENDS"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.overwatch_logo),"OVERWATCH"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.pubg),"PUBG"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.pubg_mobile_logo),"PUBG MOBILE"))
        gamesList?.add(GameModel(context.resources.getDrawable(R.drawable.rainbow),"RAINBOWSIX"))

        // The field was given a non-null list at the top of this method, and nothing in the class
        // sets it back to null, so this assertion does not throw.
        return  gamesList!!
    }

    /**
     * Returns 10 entries. Labels are passed exactly as written, including their varying trailing
     * spaces.
     */
    fun getPubgServersList(context: Context) : ArrayList<ServerModel>{
        serverList = ArrayList()

        serverList?.add(ServerModel("China ","dynamodb.cn-north-1.amazonaws.com.cn"))
        serverList?.add(ServerModel("Ireland  ","dynamodb.eu-west-1.amazonaws.com"))
        serverList?.add(ServerModel("London  ","dynamodb.eu-west-2.amazonaws.com"))
        // This entry's host is a numeric IPv4 string while its neighbours are host names. Code
        // consuming these entries must therefore accept both forms.
        serverList?.add(ServerModel("Europe  ","185.82.209.9"))
        serverList?.add(ServerModel("Japan  ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Korea  ","dynamodb.ap-northeast-2.amazonaws.com"))
        serverList?.add(ServerModel("North America ","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("Oceania ","dynamodb.ap-southeast-2.amazonaws.com"))
        serverList?.add(ServerModel("South America ","dynamodb.sa-east-1.amazonaws.com"))
        serverList?.add(ServerModel("South-East Asia ","dynamodb.ap-southeast-1.amazonaws.com"))

        return  serverList!!
    }

    /**
     * Returns 6 entries, two of which (the first and fourth) use numeric IPv4 strings rather than
     * host names.
     */
    fun getPubgMobileServersList(context: Context) : ArrayList<ServerModel>{
        serverList = ArrayList()

        // Reassigning the shared field here replaces whatever list an earlier server getter left
        // in it. That earlier list is not cleared or changed.
        serverList?.add(ServerModel("Middle East ","185.25.183.58"))
        serverList?.add(ServerModel("Asia  ","dynamodb.cn-north-1.amazonaws.com.cn"))
        serverList?.add(ServerModel("Korea/Japan ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Europe ","52.94.17.80"))
        serverList?.add(ServerModel("North America  ","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("South America ","dynamodb.sa-east-1.amazonaws.com"))

        return  serverList!!
    }

    /**
     * Returns 17 entries, the longest server list in this class. Only the last entry uses a
     * numeric address.
     */
    fun getCsGoServersList(context: Context):ArrayList<ServerModel>{
        serverList = ArrayList()
        serverList?.add(ServerModel("Ohio ","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("Northern Virginia  ","dynamodb.us-east-1.amazonaws.com"))
        serverList?.add(ServerModel("Northern California  ","dynamodb.us-west-1.amazonaws.com"))
        serverList?.add(ServerModel("Oregon ","dynamodb.us-west-2.amazonaws.com"))
        serverList?.add(ServerModel("Tokyo  ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Seoul  ","dynamodb.ap-northeast-2.amazonaws.com"))
        serverList?.add(ServerModel("Mumbai ","dynamodb.ap-south-1.amazonaws.com"))
        serverList?.add(ServerModel("Singapore ","dynamodb.ap-southeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Sydney ","dynamodb.ap-southeast-2.amazonaws.com"))
        serverList?.add(ServerModel("Canada ","dynamodb.ca-central-1.amazonaws.com"))
        serverList?.add(ServerModel("Beijing ","dynamodb.cn-north-1.amazonaws.com.cn"))
        serverList?.add(ServerModel("Ireland ","dynamodb.eu-west-1.amazonaws.com"))
        serverList?.add(ServerModel("London ","dynamodb.eu-west-2.amazonaws.com"))
        serverList?.add(ServerModel("Paris ","dynamodb.eu-west-3.amazonaws.com"))
        serverList?.add(ServerModel("Sao Paulo ","dynamodb.sa-east-1.amazonaws.com"))
        serverList?.add(ServerModel("Frankfurt ","dynamodb.eu-central-1.amazonaws.com"))
        // Appended last, so it appears at index 16, after the sixteen host-name entries.
        serverList?.add(ServerModel("UAE ","185.25.183.58"))

        return serverList!!
    }

    /**
     * Returns 10 entries. Some labels, such as "Europe(west)" and "Oceania", have no trailing
     * space while others do, so label padding is not uniform across a list.
     */
    fun getLeageOfLegendsServersList(context: Context):ArrayList<ServerModel>{
        serverList = ArrayList()
        serverList?.add(ServerModel("South-East Asia ","dynamodb.ap-southeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Europe ","dynamodb.eu-central-1.amazonaws.com"))
        serverList?.add(ServerModel("Europe(west)","dynamodb.eu-west-1.amazonaws.com"))
        serverList?.add(ServerModel("Japan  ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("North America ","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("Korea ","dynamodb.ap-northeast-2.amazonaws.com"))
        serverList?.add(ServerModel("South America","dynamodb.sa-east-1.amazonaws.com"))
        // The only numeric address in this list, at index 7.
        serverList?.add(ServerModel("Latin America ","104.160.136.3"))
        serverList?.add(ServerModel("Oceania","dynamodb.ap-southeast-2.amazonaws.com"))
        serverList?.add(ServerModel("China ","dynamodb.cn-north-1.amazonaws.com.cn"))

        return serverList!!
    }

    /**
     * Returns 10 entries. Entries at indices 3, 4 and 5 are numeric IPv4 strings, and the rest are
     * host names.
     */
    fun getDotaServersList(context: Context):ArrayList<ServerModel>{
        serverList = ArrayList()
        serverList?.add(ServerModel("Northern Virginia (U.S.) ","dynamodb.us-east-1.amazonaws.com"))
        serverList?.add(ServerModel("Northern California (U.S.)  ","dynamodb.us-west-1.amazonaws.com"))
        serverList?.add(ServerModel("South America  ","dynamodb.sa-east-1.amazonaws.com"))
        // Shares its address block with the neighbouring entry but not the same string, so the two
        // rows stay distinct.
        serverList?.add(ServerModel("EU East ","104.160.142.3"))
        serverList?.add(ServerModel("EUW  ","104.160.141.3"))
        serverList?.add(ServerModel("United Arab Emirate  ","185.25.183.58"))
        serverList?.add(ServerModel("AWS China (Beijing) ","dynamodb.cn-north-1.amazonaws.com.cn"))
        serverList?.add(ServerModel("Japan  ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Mumbai ","dynamodb.ap-south-1.amazonaws.com"))
        serverList?.add(ServerModel("Sydney ","dynamodb.ap-southeast-2.amazonaws.com"))

        return  serverList!!
    }

    /**
     * Returns 10 entries, all given as host names.
     */
    fun getApexServersList(context: Context):ArrayList<ServerModel>{
        serverList = ArrayList()
        serverList?.add(ServerModel("Frankfurt ","dynamodb.eu-central-1.amazonaws.com"))
        serverList?.add(ServerModel("London ","dynamodb.eu-west-2.amazonaws.com"))
        serverList?.add(ServerModel("NA (Ohio) ","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("Sao Paulo  ","dynamodb.sa-east-1.amazonaws.com"))
        serverList?.add(ServerModel("Sydney ","dynamodb.ap-southeast-2.amazonaws.com"))
        serverList?.add(ServerModel("Singapore ","dynamodb.ap-southeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Tokyo ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("NA(Los Angeles) ","dynamodb.us-west-1.amazonaws.com"))
        serverList?.add(ServerModel("AWS Ireland ","dynamodb.eu-west-1.amazonaws.com"))
        // The final entry at index 9. Its label differs from the labels other getters pair with
        // the same host string.
        serverList?.add(ServerModel("Hong Kong ","dynamodb.cn-north-1.amazonaws.com.cn"))

        return  serverList!!
    }

    /**
     * Returns 8 entries, all host names. "Korea Seoul" is the one label without trailing space.
     */
    fun getFortniteServersList(context: Context): ArrayList<ServerModel>{
        serverList = ArrayList()

        serverList?.add(ServerModel("Singapore ","dynamodb.ap-southeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Europe ","dynamodb.eu-central-1.amazonaws.com"))
        serverList?.add(ServerModel("Tokyo ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Korea Seoul","dynamodb.ap-northeast-2.amazonaws.com"))
        serverList?.add(ServerModel("NA Ohio  ","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("Beijing ","dynamodb.cn-north-1.amazonaws.com.cn"))
        serverList?.add(ServerModel("South America ","dynamodb.sa-east-1.amazonaws.com"))
        serverList?.add(ServerModel("Oceania ","dynamodb.ap-southeast-2.amazonaws.com"))

        return  serverList!!
    }

    /**
     * Returns 7 entries. "UK" and "USA Central Ohio" carry no trailing space, unlike the other
     * labels here.
     */
    fun getCodServersList(context: Context):ArrayList<ServerModel>{
        serverList = ArrayList()

        serverList?.add(ServerModel("Ireland ","dynamodb.eu-west-1.amazonaws.com"))
        serverList?.add(ServerModel("Europe ","dynamodb.eu-central-1.amazonaws.com"))
        serverList?.add(ServerModel("Japan ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("UK","dynamodb.eu-west-2.amazonaws.com"))
        serverList?.add(ServerModel("USA Central Ohio","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("USA West ","dynamodb.us-west-1.amazonaws.com"))
        serverList?.add(ServerModel("Australia ","dynamodb.ap-southeast-2.amazonaws.com"))


        // The list is returned as built; the blank lines above add nothing to it.
        return  serverList!!
    }

    /**
     * Returns 6 entries, all host names, the same count as getPubgMobileServersList.
     */
    fun getBattlefieldVServersList(context: Context):ArrayList<ServerModel>{
        serverList = ArrayList()
        serverList?.add(ServerModel("Singapore ","dynamodb.ap-southeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Japan ","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("NA Ohio ","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("South America","dynamodb.sa-east-1.amazonaws.com"))
        // The label is passed as spelled here, so it reaches ServerModel unchanged.
        serverList?.add(ServerModel("Oceana","dynamodb.ap-southeast-2.amazonaws.com"))
        serverList?.add(ServerModel("China ","dynamodb.cn-north-1.amazonaws.com.cn"))

        return serverList!!
    }

    /**
     * Returns 9 entries, all host names, in a fixed order starting with "Singapore ".
     */
    fun getOverWatchServersList(context: Context):ArrayList<ServerModel>{
        serverList = ArrayList()

        serverList?.add(ServerModel("Singapore ","dynamodb.ap-southeast-1.amazonaws.com"))
        serverList?.add(ServerModel("Europe North ","dynamodb.eu-central-1.amazonaws.com"))
        serverList?.add(ServerModel("Europe West ","dynamodb.eu-west-1.amazonaws.com"))
        serverList?.add(ServerModel("Asia East","dynamodb.ap-northeast-1.amazonaws.com"))
        // Shares the host-string pattern of its neighbours but points at a different region string
        // than the entry above it.
        serverList?.add(ServerModel("Asia West","dynamodb.ap-northeast-2.amazonaws.com"))
        serverList?.add(ServerModel("NA East ","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("NA West ","dynamodb.us-west-1.amazonaws.com"))
        serverList?.add(ServerModel("South America","dynamodb.sa-east-1.amazonaws.com"))
        serverList?.add(ServerModel("Oceania","dynamodb.ap-southeast-2.amazonaws.com"))

        return  serverList!!
    }

    /**
     * Returns 9 entries. ArrayList keeps duplicates, so entries with an identical host string each
     * appear as a separate row.
     */
    fun getRainbowSixServersList(context: Context):ArrayList<ServerModel>{
        serverList = ArrayList()
        serverList?.add(ServerModel("SEA ","dynamodb.ap-southeast-1.amazonaws.com"))
        // This entry and the next carry the same host string under different labels, and both are
        // kept.
        serverList?.add(ServerModel("EU west ","dynamodb.eu-west-2.amazonaws.com"))
        serverList?.add(ServerModel("EU North","dynamodb.eu-west-2.amazonaws.com"))
        serverList?.add(ServerModel("Asia East","dynamodb.ap-northeast-1.amazonaws.com"))
        serverList?.add(ServerModel("NA Central","dynamodb.us-west-1.amazonaws.com"))
        serverList?.add(ServerModel("NA East","dynamodb.us-east-2.amazonaws.com"))
        serverList?.add(ServerModel("NA West ","dynamodb.us-east-1.amazonaws.com"))
        serverList?.add(ServerModel("South America","dynamodb.sa-east-1.amazonaws.com"))
        serverList?.add(ServerModel("Oceania","dynamodb.ap-southeast-2.amazonaws.com"))

        // Returns the list just built. The shared field keeps referring to it until another server
        // getter runs on this instance.
        return serverList!!
    }
}
