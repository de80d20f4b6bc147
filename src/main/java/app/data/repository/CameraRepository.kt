/*
 * A repository for camera features built on a DataSource. It declares no members.
 */
package app.data.repository

import app.data.repository.source.DataSource

class CameraRepository(dataSource: DataSource)
