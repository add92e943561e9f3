package ZenvaRio;

/**
 * Support for handles; nothing calls a member of it.
 */
interface HandleSupport {

}
