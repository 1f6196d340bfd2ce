package app.artwork
