/*
 * Function object that returns whatever list it receives, unchanged.
 */
package app.inspect

class IdentityReference(private val processor: IdentityProcessor) : (List<*>) -> List<*> {

    override fun invoke(list: List<*>): List<*> {
        return list
    }
}
