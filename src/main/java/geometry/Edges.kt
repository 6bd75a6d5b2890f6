package geometry

/**
 * One value per side; any side may be null.
 */
class Edges(val left: Int?, val top: Int?, val right: Int?, val bottom: Int?)
