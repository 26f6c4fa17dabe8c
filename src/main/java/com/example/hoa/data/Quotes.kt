package com.example.hoa.data

val quotes = listOf(
    Quote("En häst som springer i sin egen takt kommer alltid fram.", "Hästarna"),
    Quote("Den som väntar på havren får se våren komma.", "Oboya"),
    Quote("Varje morgon är en öppen hage."),
    Quote("Lugn i stallet ger fart på banan.", "Hästarna"),
    Quote("Tystnad är också ett svar, sa Oboya och tuggade vidare."),
    Quote("Man behöver inte galoppera för att komma långt.", "Oboya")
)

fun randomQuote(): Quote = quotes.random()

fun searchQuotes(query: String): List<Quote> {
    val words = query.split(Regex("\\s+")).filter { it.isNotEmpty() }
    return quotes.filter { quote ->
        words.all { word ->
            quote.text.contains(word, ignoreCase = true) ||
                quote.source?.contains(word, ignoreCase = true) == true
        }
    }
}
