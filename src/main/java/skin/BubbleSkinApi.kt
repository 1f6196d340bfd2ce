package skin

import app.route.api.ApiRouter

/**
 * The chat bubble skins, found by ChatRouter through ApiRouter (im_ui's BubbleSkinApiGetter).
 * Its members come with the chat screens that call them.
 */
interface BubbleSkinApi : ApiRouter.RouteService
