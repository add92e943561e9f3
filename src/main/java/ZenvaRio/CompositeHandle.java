/*
 * Combines the Handle and HandleSupport contracts into one type, adding no members.
 */
package ZenvaRio;

interface CompositeHandle extends Handle, HandleSupport {

}
