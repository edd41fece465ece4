package app.scan

/**
 * One row of a title/subtitle list; url is what the row opens.
 */
data class ListItem(val title: String, val subtitle: String, val url: String)
