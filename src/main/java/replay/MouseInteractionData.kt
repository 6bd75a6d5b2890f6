package replay

import app.html.PointerInput

/**
 * The same seven values as the pointer input of app.html: id, type, x, y, source, pointer type
 * and positions.
 */
internal typealias MouseInteractionData = PointerInput
