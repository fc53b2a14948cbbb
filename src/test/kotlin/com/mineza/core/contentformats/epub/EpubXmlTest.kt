/*
 * Decodes small EPUB package metadata and NCX fragments into the project's serializable classes
 * using xmlutil's XML format, then checks the values that were read. Each fragment declares its
 * own namespace inline. The Dublin Core elements carry an id attribute and text content. The
 * navPoint fragment nests one point inside another, so the decoding of recursive children is
 * checked.
 */
package com.mineza.core.contentformats.epub

import com.mineza.core.contentformats.epub.ncx.NavPoint
import com.mineza.core.contentformats.epub.opf.DcIdentifier
import com.mineza.core.contentformats.epub.opf.DcLanguage
import nl.adaptivity.xmlutil.serialization.XML
import org.junit.Assert.assertEquals
import org.junit.Test

class EpubXmlTest {

    /**
     * Child elements that the target classes do not map are skipped instead of making decoding
     * fail.
     */
    private val xml = XML { defaultPolicy { ignoreUnknownChildren() } }

    @Test
    fun givenOpfMetadata_whenDecoded_thenIdAndTextRead() {
        val dc = "http://purl.org/dc/elements/1.1/"
        // The id attribute and the element's text are decoded into separate properties: id and
        // content.
        val identifier = xml.decodeFromString(DcIdentifier.serializer(),
            """<dc:identifier xmlns:dc="$dc" id="BookId">urn:uuid:1234</dc:identifier>""")
        assertEquals("BookId", identifier.id)
        assertEquals("urn:uuid:1234", identifier.content)
        assertEquals("en-GB", xml.decodeFromString(DcLanguage.serializer(),
            """<dc:language xmlns:dc="$dc">en-GB</dc:language>""").content)
    }

    @Test
    fun givenNcxNavPoint_whenDecoded_thenLabelsContentAndChildrenRead() {
        // The inner navPoint takes the default NCX namespace from its parent. It decodes into
        // childPoints.
        val navPoint = xml.decodeFromString(NavPoint.serializer(), """
            <navPoint xmlns="http://www.daisy.org/z3986/2005/ncx/" id="ch1" playOrder="1">
              <navLabel><text>Chapter 1</text></navLabel>
              <content src="chapter1.xhtml"/>
              <navPoint id="ch1-1" playOrder="2">
                <navLabel><text>Section 1.1</text></navLabel>
                <content src="chapter1.xhtml#s1"/>
              </navPoint>
            </navPoint>""".trimIndent())
        assertEquals("ch1", navPoint.id)
        assertEquals(listOf("Chapter 1"), navPoint.navLabels.map { it.text })
        assertEquals("chapter1.xhtml", navPoint.content.src)
        val child = navPoint.childPoints.single()
        assertEquals("Section 1.1", child.navLabels.single().text)
        assertEquals("chapter1.xhtml#s1", child.content.src)
        // A navPoint with no children decodes to an empty list, not null.
        assertEquals(emptyList<NavPoint>(), child.childPoints)
    }
}
