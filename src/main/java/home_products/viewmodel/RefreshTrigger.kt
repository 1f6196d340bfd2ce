package home_products.viewmodel

// Emitted on the refresh flow to request a reload
object RefreshTrigger
