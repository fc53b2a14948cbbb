package com.mineza.core.contentformats.epub.ncx

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * The content element of a navPoint: src points to the document (and fragment) of the entry.
 */
@Serializable
@XmlSerialName(namespace = "http://www.daisy.org/z3986/2005/ncx/", value = "content")
class Content(
    val src: String
)
