package app.inspect

/**
 * Handed to IdentityReference, which uses none of its members.
 */
class IdentityProcessor
