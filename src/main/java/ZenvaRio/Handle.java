package ZenvaRio;

/**
 * A handle to an engine object; nothing calls a member of it.
 */
interface Handle {

}
