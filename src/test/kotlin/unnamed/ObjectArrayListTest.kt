/*
 * Round-trips an ObjectArrayList of two strings through Java serialization in memory and checks
 * that the copy holds the same elements in order.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test

class ObjectArrayListTest {

    @Test
    fun serializedListKeepsItsElements() {
        val list = ObjectArrayList(String::class.java, 0)
        list.add("a")
        list.add("b")
        // use closes the ObjectOutputStream, which flushes its buffered bytes before toByteArray
        // reads them.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(list) } }.toByteArray()
        val copy = ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() } as ObjectArrayList
        assertEquals(listOf("a", "b"), copy.toList())
    }
}
