/*
 * Holds one parsed set of exchange quotes, each stored as a Double under a JSON key made of "USD"
 * followed by another three-letter code. Gson fills it by reflection. It builds the object through
 * the class's no-argument constructor, so every property starts at 0.0, and then writes each key
 * it finds onto the property whose @SerializedName matches. Keys the JSON has but the class lacks
 * are ignored, and properties whose key is absent keep 0.0. There is no shared state, and the only
 * order needed is to parse before reading.
 */
package tech.drarivo.travelbudget.fx.api.model

import com.google.gson.annotations.SerializedName

/**
 * Every property follows the same pattern, so adding a code means adding one annotated var. The
 * property name matters only to Kotlin callers, while the annotation string alone decides which
 * JSON key is read or written.
 */
class ApiFxRates {
    /**
     * The annotation lands on the backing field, which is what Gson's reflective adapter reads and
     * writes. For example, parsing {"USDAED": 2.5} into this class sets toAED to 2.5 and leaves
     * every other property at 0.0.
     */
    @SerializedName("USDAED")
    var toAED : Double = 0.0
    @SerializedName("USDAFN")
    var toAFN : Double = 0.0
    @SerializedName("USDALL")
    var toALL : Double = 0.0
    @SerializedName("USDAMD")
    var toAMD : Double = 0.0
    @SerializedName("USDANG")
    var toANG : Double = 0.0
    @SerializedName("USDAOA")
    var toAOA : Double = 0.0
    @SerializedName("USDARS")
    var toARS : Double = 0.0
    @SerializedName("USDAUD")
    var toAUD : Double = 0.0
    @SerializedName("USDAWG")
    var toAWG : Double = 0.0
    @SerializedName("USDAZN")
    var toAZN : Double = 0.0
    @SerializedName("USDBAM")
    var toBAM : Double = 0.0
    @SerializedName("USDBBD")
    var toBBD : Double = 0.0
    @SerializedName("USDBDT")
    var toBDT : Double = 0.0
    @SerializedName("USDBGN")
    var toBGN : Double = 0.0
    @SerializedName("USDBHD")
    var toBHD : Double = 0.0
    @SerializedName("USDBIF")
    var toBIF : Double = 0.0
    @SerializedName("USDBMD")
    var toBMD : Double = 0.0
    @SerializedName("USDBND")
    var toBND : Double = 0.0
    @SerializedName("USDBOB")
    var toBOB : Double = 0.0
    @SerializedName("USDBRL")
    var toBRL : Double = 0.0
    @SerializedName("USDBSD")
    var toBSD : Double = 0.0
    /**
     * This key follows the same six-letter pattern as the others. Nothing here checks the size of
     * a value, so very small or very large rates are stored exactly as parsed into a Double.
     */
    @SerializedName("USDBTC")
    var toBTC : Double = 0.0
    @SerializedName("USDBTN")
    var toBTN : Double = 0.0
    @SerializedName("USDBWP")
    var toBWP : Double = 0.0
    @SerializedName("USDBYN")
    var toBYN : Double = 0.0
    @SerializedName("USDBYR")
    var toBYR : Double = 0.0
    @SerializedName("USDBZD")
    var toBZD : Double = 0.0
    @SerializedName("USDCAD")
    var toCAD : Double = 0.0
    @SerializedName("USDCDF")
    var toCDF : Double = 0.0
    @SerializedName("USDCHF")
    var toCHF : Double = 0.0
    @SerializedName("USDCLF")
    var toCLF : Double = 0.0
    @SerializedName("USDCLP")
    var toCLP : Double = 0.0
    @SerializedName("USDCNY")
    var toCNY : Double = 0.0
    @SerializedName("USDCOP")
    var toCOP : Double = 0.0
    @SerializedName("USDCRC")
    var toCRC : Double = 0.0
    @SerializedName("USDCUC")
    var toCUC : Double = 0.0
    @SerializedName("USDCUP")
    var toCUP : Double = 0.0
    @SerializedName("USDCVE")
    var toCVE : Double = 0.0
    @SerializedName("USDCZK")
    var toCZK : Double = 0.0
    @SerializedName("USDDJF")
    var toDJF : Double = 0.0
    @SerializedName("USDDKK")
    var toDKK : Double = 0.0
    @SerializedName("USDDOP")
    var toDOP : Double = 0.0
    @SerializedName("USDDZD")
    var toDZD : Double = 0.0
    @SerializedName("USDEGP")
    var toEGP : Double = 0.0
    @SerializedName("USDERN")
    var toERN : Double = 0.0
    @SerializedName("USDETB")
    var toETB : Double = 0.0
    /**
     * A default of 0.0 cannot be told apart from a quoted zero. If the key is missing, code that
     * divides an amount by one of these rates, say 100.0 / toEUR, gets Infinity, and 0.0 / 0.0
     * gives NaN; neither case throws an exception.
     */
    @SerializedName("USDEUR")
    var toEUR : Double = 0.0
    @SerializedName("USDFJD")
    var toFJD : Double = 0.0
    @SerializedName("USDFKP")
    var toFKP : Double = 0.0
    @SerializedName("USDGBP")
    var toGBP : Double = 0.0
    @SerializedName("USDGEL")
    var toGEL : Double = 0.0
    @SerializedName("USDGGP")
    var toGGP : Double = 0.0
    @SerializedName("USDGHS")
    var toGHS : Double = 0.0
    @SerializedName("USDGIP")
    var toGIP : Double = 0.0
    @SerializedName("USDGMD")
    var toGMD : Double = 0.0
    @SerializedName("USDGNF")
    var toGNF : Double = 0.0
    @SerializedName("USDGTQ")
    var toGTQ : Double = 0.0
    @SerializedName("USDGYD")
    var toGYD : Double = 0.0
    @SerializedName("USDHKD")
    var toHKD : Double = 0.0
    @SerializedName("USDHNL")
    var toHNL : Double = 0.0
    /**
     * Reading a rate is a direct property access such as rates.toHRK, with no lookup by code
     * string. Code that picks a rate from a code chosen at runtime needs its own mapping from that
     * code to these properties.
     */
    @SerializedName("USDHRK")
    var toHRK : Double = 0.0
    @SerializedName("USDHTG")
    var toHTG : Double = 0.0
    @SerializedName("USDHUF")
    var toHUF : Double = 0.0
    @SerializedName("USDIDR")
    var toIDR : Double = 0.0
    @SerializedName("USDILS")
    var toILS : Double = 0.0
    @SerializedName("USDIMP")
    var toIMP : Double = 0.0
    @SerializedName("USDINR")
    var toINR : Double = 0.0
    @SerializedName("USDIQD")
    var toIQD : Double = 0.0
    @SerializedName("USDIRR")
    var toIRR : Double = 0.0
    @SerializedName("USDISK")
    var toISK : Double = 0.0
    @SerializedName("USDJEP")
    var toJEP : Double = 0.0
    @SerializedName("USDJMD")
    var toJMD : Double = 0.0
    @SerializedName("USDJOD")
    var toJOD : Double = 0.0
    /**
     * Gson rejects a class that declares two properties with the same serialized name, so each
     * "USD" key must stay unique across this list. As written, each key appears once.
     */
    @SerializedName("USDJPY")
    var toJPY : Double = 0.0
    @SerializedName("USDKES")
    var toKES : Double = 0.0
    @SerializedName("USDKGS")
    var toKGS : Double = 0.0
    @SerializedName("USDKHR")
    var toKHR : Double = 0.0
    @SerializedName("USDKMF")
    var toKMF : Double = 0.0
    @SerializedName("USDKPW")
    var toKPW : Double = 0.0
    @SerializedName("USDKRW")
    var toKRW : Double = 0.0
    @SerializedName("USDKWD")
    var toKWD : Double = 0.0
    @SerializedName("USDKYD")
    var toKYD : Double = 0.0
    @SerializedName("USDKZT")
    var toKZT : Double = 0.0
    @SerializedName("USDLAK")
    var toLAK : Double = 0.0
    @SerializedName("USDLBP")
    var toLBP : Double = 0.0
    @SerializedName("USDLKR")
    var toLKR : Double = 0.0
    @SerializedName("USDLRD")
    var toLRD : Double = 0.0
    @SerializedName("USDLSL")
    var toLSL : Double = 0.0
    /**
     * Serializing an instance with Gson writes every property under its annotated key, including
     * those still at 0.0. A parse-then-serialize round trip therefore turns absent keys into
     * explicit zeros.
     */
    @SerializedName("USDLTL")
    var toLTL : Double = 0.0
    @SerializedName("USDLVL")
    var toLVL : Double = 0.0
    @SerializedName("USDLYD")
    var toLYD : Double = 0.0
    @SerializedName("USDMAD")
    var toMAD : Double = 0.0
    @SerializedName("USDMDL")
    var toMDL : Double = 0.0
    @SerializedName("USDMGA")
    var toMGA : Double = 0.0
    @SerializedName("USDMKD")
    var toMKD : Double = 0.0
    @SerializedName("USDMMK")
    var toMMK : Double = 0.0
    @SerializedName("USDMNT")
    var toMNT : Double = 0.0
    @SerializedName("USDMOP")
    var toMOP : Double = 0.0
    @SerializedName("USDMRO")
    var toMRO : Double = 0.0
    @SerializedName("USDMUR")
    var toMUR : Double = 0.0
    @SerializedName("USDMVR")
    var toMVR : Double = 0.0
    @SerializedName("USDMWK")
    var toMWK : Double = 0.0
    @SerializedName("USDMXN")
    var toMXN : Double = 0.0
    @SerializedName("USDMYR")
    var toMYR : Double = 0.0
    @SerializedName("USDMZN")
    var toMZN : Double = 0.0
    @SerializedName("USDNAD")
    var toNAD : Double = 0.0
    @SerializedName("USDNGN")
    var toNGN : Double = 0.0
    @SerializedName("USDNIO")
    var toNIO : Double = 0.0
    @SerializedName("USDNOK")
    var toNOK : Double = 0.0
    @SerializedName("USDNPR")
    var toNPR : Double = 0.0
    @SerializedName("USDNZD")
    var toNZD : Double = 0.0
    @SerializedName("USDOMR")
    var toOMR : Double = 0.0
    @SerializedName("USDPAB")
    var toPAB : Double = 0.0
    @SerializedName("USDPEN")
    var toPEN : Double = 0.0
    @SerializedName("USDPGK")
    var toPGK : Double = 0.0
    @SerializedName("USDPHP")
    var toPHP : Double = 0.0
    @SerializedName("USDPKR")
    var toPKR : Double = 0.0
    @SerializedName("USDPLN")
    var toPLN : Double = 0.0
    @SerializedName("USDPYG")
    var toPYG : Double = 0.0
    @SerializedName("USDQAR")
    var toQAR : Double = 0.0
    @SerializedName("USDRON")
    var toRON : Double = 0.0
    @SerializedName("USDRSD")
    var toRSD : Double = 0.0
    @SerializedName("USDRUB")
    var toRUB : Double = 0.0
    @SerializedName("USDRWF")
    var toRWF : Double = 0.0
    /**
     * Values are read as JSON numbers into a Kotlin Double. A quote with more significant digits
     * than a Double holds is rounded to the nearest representable value.
     */
    @SerializedName("USDSAR")
    var toSAR : Double = 0.0
    @SerializedName("USDSBD")
    var toSBD : Double = 0.0
    @SerializedName("USDSCR")
    var toSCR : Double = 0.0
    @SerializedName("USDSDG")
    var toSDG : Double = 0.0
    @SerializedName("USDSEK")
    var toSEK : Double = 0.0
    @SerializedName("USDSGD")
    var toSGD : Double = 0.0
    @SerializedName("USDSHP")
    var toSHP : Double = 0.0
    @SerializedName("USDSLL")
    var toSLL : Double = 0.0
    @SerializedName("USDSOS")
    var toSOS : Double = 0.0
    @SerializedName("USDSRD")
    var toSRD : Double = 0.0
    @SerializedName("USDSTD")
    var toSTD : Double = 0.0
    @SerializedName("USDSVC")
    var toSVC : Double = 0.0
    @SerializedName("USDSYP")
    var toSYP : Double = 0.0
    @SerializedName("USDSZL")
    var toSZL : Double = 0.0
    @SerializedName("USDTHB")
    var toTHB : Double = 0.0
    @SerializedName("USDTJS")
    var toTJS : Double = 0.0
    @SerializedName("USDTMT")
    var toTMT : Double = 0.0
    @SerializedName("USDTND")
    var toTND : Double = 0.0
    @SerializedName("USDTOP")
    var toTOP : Double = 0.0
    @SerializedName("USDTRY")
    var toTRY : Double = 0.0
    @SerializedName("USDTTD")
    var toTTD : Double = 0.0
    @SerializedName("USDTWD")
    var toTWD : Double = 0.0
    @SerializedName("USDTZS")
    var toTZS : Double = 0.0
    @SerializedName("USDUAH")
    var toUAH : Double = 0.0
    @SerializedName("USDUGX")
    var toUGX : Double = 0.0
    /**
     * This key pairs the code with itself. Whatever number the JSON gives is stored unchanged,
     * because the class sets no fixed value here and does not compare it with 1.0.
     */
    @SerializedName("USDUSD")
    var toUSD : Double = 0.0
    @SerializedName("USDUYU")
    var toUYU : Double = 0.0
    @SerializedName("USDUZS")
    var toUZS : Double = 0.0
    @SerializedName("USDVEF")
    var toVEF : Double = 0.0
    @SerializedName("USDVND")
    var toVND : Double = 0.0
    @SerializedName("USDVUV")
    var toVUV : Double = 0.0
    @SerializedName("USDWST")
    var toWST : Double = 0.0
    @SerializedName("USDXAF")
    var toXAF : Double = 0.0
    /**
     * Properties are mutable vars, so any code holding an instance can overwrite a rate after
     * parsing. Every other holder of that same instance then sees the new value.
     */
    @SerializedName("USDXAG")
    var toXAG : Double = 0.0
    @SerializedName("USDXAU")
    var toXAU : Double = 0.0
    @SerializedName("USDXCD")
    var toXCD : Double = 0.0
    @SerializedName("USDXDR")
    var toXDR : Double = 0.0
    @SerializedName("USDXOF")
    var toXOF : Double = 0.0
    @SerializedName("USDXPF")
    var toXPF : Double = 0.0
    @SerializedName("USDYER")
    var toYER : Double = 0.0
    @SerializedName("USDZAR")
    var toZAR : Double = 0.0
    @SerializedName("USDZMK")
    var toZMK : Double = 0.0
    @SerializedName("USDZMW")
    var toZMW : Double = 0.0
    /**
     * This is the last entry in the alphabetical run. A value Gson cannot read as a number, such
     * as a non-numeric string, makes fromJson throw a JsonSyntaxException for the whole object
     * rather than skipping this one property.
     */
    @SerializedName("USDZWL")
    var toZWL : Double = 0.0
}
