package tech.drarivo.travelbudget.common.extension

// Blank check after removing every ignored substring
fun String.isBlank(ignore: Array<String>): Boolean {
    var ignoredString = this
    ignore.forEach {
        // Order matters: ignoring ["b","ac"] clears "abc", while ["ac","b"] leaves "ac".
        ignoredString = ignoredString.replace(it, "")
    }
    return ignoredString.isBlank()
}
