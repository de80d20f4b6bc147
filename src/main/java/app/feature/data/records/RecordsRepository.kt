/*
 * A records repository built on a DataSource. It declares no members.
 */
package app.feature.data.records

import app.data.repository.source.DataSource

class RecordsRepository(dataSource: DataSource)
