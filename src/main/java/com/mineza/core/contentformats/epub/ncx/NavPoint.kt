package com.mineza.core.contentformats.epub.ncx

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * A navPoint entry of an NCX document, which may contain nested child points.
 */
@Serializable
@XmlSerialName(namespace = "http://www.daisy.org/z3986/2005/ncx/", value = "navPoint")
class NavPoint (
    val navLabels: List<NavLabel>,
    val content: Content,
    val id: String,
    val childPoints: List<NavPoint>
)
